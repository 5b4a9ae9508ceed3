package torterix.mc.jobs_cobb.api.events;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_3222;

/**
 * Called when a player leaves a profession.
 */
public interface ProfessionLeaveCallback {
    /**
     * Listeners are told in registration order. There is no return value, so a listener cannot
     * block or change the leave.
     */
    Event<ProfessionLeaveCallback> EVENT = EventFactory.createArrayBacked(ProfessionLeaveCallback.class,
        (listeners) -> (player, professionId) -> {
            for (ProfessionLeaveCallback listener : listeners) {
                listener.onLeave(player, professionId);
            }
        });

    /**
     * @param player The player leaving the profession.
     * @param professionId The ID of the profession being left.
     */
    void onLeave(class_3222 player, String professionId);
}
