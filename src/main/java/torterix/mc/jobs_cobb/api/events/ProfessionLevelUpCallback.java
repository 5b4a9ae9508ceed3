package torterix.mc.jobs_cobb.api.events;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_3222;

/**
 * Called when a player levels up in a profession.
 */
public interface ProfessionLevelUpCallback {
    /**
     * Listeners run in registration order with the level just reached. There is no return value,
     * so the new level cannot be altered here.
     */
    Event<ProfessionLevelUpCallback> EVENT = EventFactory.createArrayBacked(ProfessionLevelUpCallback.class,
        (listeners) -> (player, professionId, newLevel) -> {
            for (ProfessionLevelUpCallback listener : listeners) {
                listener.onLevelUp(player, professionId, newLevel);
            }
        });

    /**
     * @param player The player who leveled up.
     * @param professionId The ID of the profession.
     * @param newLevel The new level reached.
     */
    void onLevelUp(class_3222 player, String professionId, int newLevel);
}
