package torterix.mc.jobs_cobb.api.events;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_3222;

/**
 * Called when a player joins a new profession.
 */
public interface ProfessionJoinCallback {
    /**
     * Listeners are told in registration order. There is no return value, so a listener cannot
     * block or change the join.
     */
    Event<ProfessionJoinCallback> EVENT = EventFactory.createArrayBacked(ProfessionJoinCallback.class,
        (listeners) -> (player, professionId) -> {
            for (ProfessionJoinCallback listener : listeners) {
                listener.onJoin(player, professionId);
            }
        });

    /**
     * @param player The player joining the profession.
     * @param professionId The ID of the profession being joined.
     */
    void onJoin(class_3222 player, String professionId);
}
