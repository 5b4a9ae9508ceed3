package torterix.mc.jobs_cobb.api.events;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_3222;

/**
 * Called when a player is about to receive XP for a profession objective.
 * Allows external mods to modify the XP amount before it is applied.
 */
public interface ActionXpCallback {
    /**
     * Listeners run in registration order. Each one receives the XP returned by the one before it.
     */
    Event<ActionXpCallback> EVENT = EventFactory.createArrayBacked(ActionXpCallback.class,
        (listeners) -> (player, actionId, originalXp) -> {
            long currentXp = originalXp;
            for (ActionXpCallback listener : listeners) {
                currentXp = listener.onActionXp(player, actionId, currentXp);
                // A result of zero or less ends the chain at 0. Later listeners are skipped and no
                // negative value comes out; for example, 10 changed to -5 gives 0.
                if (currentXp <= 0L) return 0L;
            }
            return currentXp;
        });

    /**
     * Called before XP is applied for an action.
     * 
     * @param player The player performing the action.
     * @param actionId The ID of the action (e.g., "block_break:minecraft:diamond_ore").
     * @param xp The base XP amount calculated by the mod.
     * @return The (potentially) modified XP amount.
     */
    long onActionXp(class_3222 player, String actionId, long xp);
}
