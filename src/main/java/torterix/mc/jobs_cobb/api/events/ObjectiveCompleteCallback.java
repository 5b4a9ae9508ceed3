package torterix.mc.jobs_cobb.api.events;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_3222;

/**
 * Called when a player completes a profession objective.
 */
public interface ObjectiveCompleteCallback {
    /**
     * Notify-only event: every listener runs in registration order and nothing is returned, so no
     * listener can cancel or alter the completion. An exception thrown by one listener stops the
     * rest.
     */
    Event<ObjectiveCompleteCallback> EVENT = EventFactory.createArrayBacked(ObjectiveCompleteCallback.class,
        (listeners) -> (player, professionId, tierId, objectiveId) -> {
            for (ObjectiveCompleteCallback listener : listeners) {
                listener.onObjectiveComplete(player, professionId, tierId, objectiveId);
            }
        });

    /**
     * Called when a specific objective within a tier is completed.
     * 
     * @param player The player who completed the objective.
     * @param professionId The ID of the profession.
     * @param tierId The ID of the tier the objective belongs to.
     * @param objectiveId The ID of the objective that was completed.
     */
    void onObjectiveComplete(class_3222 player, String professionId, String tierId, String objectiveId);
}
