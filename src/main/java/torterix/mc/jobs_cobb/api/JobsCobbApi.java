package torterix.mc.jobs_cobb.api;

import torterix.mc.jobs_cobb.Jobs_cobb;
import torterix.mc.jobs_cobb.config.JobsConfig;
import torterix.mc.jobs_cobb.model.ProfessionProgress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_3222;

/**
 * External API for interacting with the Jobs_cobb mod.
 * Other mod developers can use this class to integrate with profession systems.
 */
public class JobsCobbApi {

    /**
     * Get all profession IDs a player has joined or unlocked.
     * @param playerId The player to check
     * @return List of profession IDs (e.g., ["farmer", "builder", "fisher"])
     */
    public static List<String> getActiveProfessions(UUID playerId) {
        // Before the server starts there is no service, so this returns an empty list instead of
        // failing.
        if (Jobs_cobb.getProfessionService() == null) return Collections.emptyList();
        return Jobs_cobb.getProfessionService().getActiveProfessions(playerId);
    }

    /**
     * Get a player's current level in a specific profession.
     * @param playerId The player to query
     * @param professionId The profession ID (e.g., "farmer", "builder")
     * @return The player's level in that profession (1 if not joined)
     */
    public static int getLevel(UUID playerId, String professionId) {
        // A missing service and a profession that was never joined both give level 1. Callers
        // cannot tell these apart from a real level-1 member.
        if (Jobs_cobb.getProfessionService() == null) return 1;
        ProfessionProgress progress = Jobs_cobb.getProfessionService().getProgress(playerId, professionId);
        return progress != null ? progress.level : 1;
    }

    /**
     * Get a player's total XP earned in a specific profession.
     * @param playerId The player to query
     * @param professionId The profession ID (e.g., "farmer", "builder")
     * @return Total XP earned in that profession
     */
    public static long getXp(UUID playerId, String professionId) {
        if (Jobs_cobb.getProfessionService() == null) return 0L;
        ProfessionProgress progress = Jobs_cobb.getProfessionService().getProgress(playerId, professionId);
        return progress != null ? progress.totalXp : 0L;
    }

    /**
     * Check if a player has completed a specific objective.
     * @param playerId The player to check
     * @param professionId The profession ID
     * @param objectiveId The objective ID
     * @return true if player has completed the objective
     */
    public static boolean hasCompletedObjective(UUID playerId, String professionId, String objectiveId) {
        if (Jobs_cobb.getProfessionService() == null) return false;
        ProfessionProgress progress = Jobs_cobb.getProfessionService().getProgress(playerId, professionId);
        if (progress == null) return false;
        
        // Objectives are matched by id across tiers in config order. The first tier holding that
        // id decides the result, even if a later tier repeats it.
        JobsConfig.ProfessionDefinition def = Jobs_cobb.getConfigService().getConfig().professions.get(professionId);
        if (def == null || def.tiers == null) return false;
        
        for (JobsConfig.ObjectiveTier tier : def.tiers) {
            if (tier.objectives == null) continue;
            for (JobsConfig.ObjectiveDefinition obj : tier.objectives) {
                if (obj.id.equals(objectiveId)) {
                    // Progress is stored under "tierId:objectiveId". For example, tier "t1" with
                    // objective "harvest" is read from "t1:harvest".
                    Long current = progress.objectiveProgress.get(tier.id + ":" + obj.id);
                    // Done means the stored count has reached the target. For example, 64 of a
                    // target of 64 counts as complete, and a missing entry never does.
                    return current != null && current >= obj.target;
                }
            }
        }
        return false;
    }

    /**
     * Get all available profession IDs defined in the config.
     * @return Set of profession IDs
     */
    public static Set<String> getAvailableProfessions() {
        if (Jobs_cobb.getConfigService() == null) return Collections.emptySet();
        // Map.keySet returns a view of the loaded config's profession map, not a separate set.
        return Jobs_cobb.getConfigService().getConfig().professions.keySet();
    }

    /**
     * Get the display name of a profession.
     * @param professionId The profession ID (e.g., "farmer")
     * @return The display name, or the ID itself if not found
     */
    public static String getProfessionName(String professionId) {
        if (Jobs_cobb.getConfigService() == null) return professionId;
        JobsConfig.ProfessionDefinition def = Jobs_cobb.getConfigService().getConfig().professions.get(professionId);
        return def != null ? def.displayName : professionId;
    }

    /**
     * Get the maximum level for a profession.
     * @param professionId The profession ID
     * @return Always Integer.MAX_VALUE
     */
    public static int getMaxLevel(String professionId) {
        // Levels have no cap, so the professionId argument is not used.
        return Integer.MAX_VALUE;
    }

    /**
     * Get all objective IDs for a profession across all tiers.
     * @param professionId The profession ID
     * @return List of objective IDs
     */
    public static List<String> getProfessionObjectives(String professionId) {
        if (Jobs_cobb.getConfigService() == null) return Collections.emptyList();
        JobsConfig.ProfessionDefinition def = Jobs_cobb.getConfigService().getConfig().professions.get(professionId);
        if (def == null || def.tiers == null) return Collections.emptyList();
        
        // Ids follow tier order, then objective order within each tier. An id that appears in more
        // than one tier is listed once per tier.
        List<String> objectives = new ArrayList<>();
        for (JobsConfig.ObjectiveTier tier : def.tiers) {
            if (tier.objectives != null) {
                for (JobsConfig.ObjectiveDefinition obj : tier.objectives) {
                    objectives.add(obj.id);
                }
            }
        }
        return objectives;
    }

    /**
     * Get the display label of an objective.
     * @param professionId The profession ID
     * @param objectiveId The objective ID
     * @return The display label, or the ID itself if not found
     */
    public static String getObjectiveLabel(String professionId, String objectiveId) {
        if (Jobs_cobb.getConfigService() == null) return objectiveId;
        JobsConfig.ProfessionDefinition def = Jobs_cobb.getConfigService().getConfig().professions.get(professionId);
        if (def == null || def.tiers == null) return objectiveId;
        
        for (JobsConfig.ObjectiveTier tier : def.tiers) {
            if (tier.objectives != null) {
                for (JobsConfig.ObjectiveDefinition obj : tier.objectives) {
                    if (obj.id.equals(objectiveId)) {
                        // The label of the first matching objective is returned as stored, which
                        // may be null.
                        return obj.label;
                    }
                }
            }
        }
        return objectiveId;
    }

    /**
     * Externally trigger an action for a player (e.g., from mods or addons).
     * @param player The player performing the action
     * @param actionId The action ID (e.g., "block_break:minecraft:stone")
     * @param amount The quantity involved
     * @param detail Optional detail or metadata
     */
    public static void triggerAction(class_3222 player, String actionId, int amount, String detail) {
        if (Jobs_cobb.getObjectiveService() == null) return;
        // Calls made before the server starts are dropped without notice. The int amount widens to
        // long.
        Jobs_cobb.getObjectiveService().recordAction(player, actionId, amount, 0L, detail);
    }

    /**
     * Externally add XP to a player (e.g., from mods or addons).
     * @param player The player receiving XP
     * @param professionId The profession ID
     * @param amount The amount of XP to add
     */
    public static void addXp(class_3222 player, String professionId, long amount) {
        if (Jobs_cobb.getProfessionService() == null) return;
        // Dropped before the server starts; otherwise the amount is passed through unchanged.
        Jobs_cobb.getProfessionService().addXp(player, professionId, amount);
    }
}
