/*
 * Tracks job objectives and job XP for players. Action events and item deposits are routed to the
 * player's active professions, advance counters scoped to a tier and objective, add XP through the
 * leveling service, and complete the current tier once every objective in it reaches its target.
 * Progress lives in per-player data that is loaded and saved through the persistence service.
 * Counters are keyed as tier id plus objective id, with an older key of the bare objective id read
 * as a fallback. Objective rewards and tier rewards (money, items, commands, messages) are paid
 * once each, and action XP is resolved from configured day and detail rules, reduced for quick
 * repeats and passed through a listener callback before it is added.
 */
package torterix.mc.jobs_cobb.service;

import torterix.mc.jobs_cobb.Jobs_cobb;
import torterix.mc.jobs_cobb.api.events.ActionXpCallback;
import torterix.mc.jobs_cobb.api.events.ObjectiveCompleteCallback;
import torterix.mc.jobs_cobb.config.JobsConfig;
import torterix.mc.jobs_cobb.model.PlayerJobsData;
import torterix.mc.jobs_cobb.model.ProfessionProgress;
import torterix.mc.jobs_cobb.network.JobXpPopupPayload;

import com.cobblemon.economy.fabric.CobblemonEconomy;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * The only per-player state this class keeps itself is the repeat-action timestamp map; all other
 * progress changes go into PlayerJobsData and need a later save to persist.
 */
public class ObjectiveService {
    private final ConfigService configService;
    private final PersistenceService persistenceService;
    private final LevelingService levelingService;
    /**
     * Last rewarded time, in epoch milliseconds, for each key of the form uuid:profession:action.
     * Entries are overwritten on each rewarded call and are never removed here.
     */
    private final Map<String, Long> lastActionAt = new HashMap<>();

    public ObjectiveService(ConfigService configService, PersistenceService persistenceService, LevelingService levelingService) {
        this.configService = configService;
        this.persistenceService = persistenceService;
        this.levelingService = levelingService;
    }

    /**
     * Shorthand for an action with no detail id, so XP lookup skips the detail and daily-detail
     * rules.
     */
    public void recordAction(class_3222 player, String actionId, long amount, long baseXp) {
        recordAction(player, actionId, amount, baseXp, null);
    }

    /**
     * The detail id only affects XP rule lookup; no uniqueness check is made, so every repeat
     * counts toward progress.
     */
    public void recordAction(class_3222 player, String actionId, long amount, long baseXp, String detailId) {
        recordActionInternal(player, actionId, amount, baseXp, detailId, null);
    }

    /**
     * Counts an action at most once per distinct value for each tier objective. The value serves
     * both as the detail id for XP lookup and as the uniqueness token, and a null or blank value
     * is ignored entirely.
     */
    public void recordUniqueAction(class_3222 player, String actionId, String uniqueValue, long baseXp) {
        if (uniqueValue == null || uniqueValue.isBlank()) {
            return;
        }
        recordActionInternal(player, actionId, 1, baseXp, uniqueValue, uniqueValue);
    }

    /**
     * Shared path for action events. Base XP is resolved once. Then, for each active profession
     * that is enabled and lists this action id as an action-tracked objective in any tier, the
     * matching objective of the current tier is advanced and may pay rewards. XP is penalised,
     * adjusted by listeners and granted, and the tier is checked for completion. The data is saved
     * only if some step changed it.
     */
    private void recordActionInternal(class_3222 player, String actionId, long amount, long baseXp, String detailId, String uniqueValue) {
        // Zero or negative amounts do nothing, which also keeps resolvedBaseXp * amount from
        // producing negative XP.
        if (amount <= 0) {
            return;
        }
        long resolvedBaseXp = resolveActionXp(actionId, detailId, baseXp);
        PlayerJobsData data = persistenceService.getOrLoad(player.method_5667());
        List<String> activeProfessions = data.normalizedActiveProfessions();
        // With no active profession there is no progress, no XP and no save.
        if (activeProfessions.isEmpty()) {
            return;
        }
        boolean changed = false;
        for (String professionId : activeProfessions) {
            // An empty progress entry may be created even for a profession that is then skipped;
            // it is persisted only if a later step sets changed.
            ProfessionProgress progress = data.professionData.computeIfAbsent(professionId, ignored -> new ProfessionProgress());
            JobsConfig.ProfessionDefinition profession = configService.getConfig().professions.get(professionId);
            if (profession == null || !profession.enabled) {
                continue;
            }
            // An action listed in any tier earns XP, not only one listed in the current tier;
            // objective progress, however, is limited to the current tier.
            boolean actionBelongsToProfession = profession.tiers.stream()
                    .flatMap(candidate -> candidate.objectives.stream())
                    .anyMatch(objective -> objective.id.equals(actionId) && "action".equalsIgnoreCase(objective.trackingMode));
            if (!actionBelongsToProfession) {
                continue;
            }
            JobsConfig.ObjectiveTier tier = getCurrentTier(profession, progress);
            JobsConfig.ObjectiveDefinition currentObjective = tier == null ? null : tier.objectives.stream()
                    .filter(objective -> objective.id.equals(actionId))
                    .filter(objective -> "action".equalsIgnoreCase(objective.trackingMode))
                    .findFirst()
                    .orElse(null);
            // For unique actions the whole iteration is skipped, XP included, when the current
            // tier lacks the objective or the value was already recorded for this tier's
            // objective. For example, the same unique value sent twice within one tier pays only
            // the first time.
            if (uniqueValue != null && (currentObjective == null || !markUniqueObjectiveValue(progress, objectiveProgressKey(tier, currentObjective), uniqueValue))) {
                continue;
            }
            if (currentObjective != null) {
                incrementObjective(player, professionId, progress, profession, tier, currentObjective, amount);
                grantObjectiveRewardsIfNeeded(player, profession, tier, progress, currentObjective);
                changed = true;
            }

            // Base XP is multiplied by amount before the penalty: 2 XP times 5 units gives 10
            // before any reduction. The penalty key includes the profession, so one event with two
            // active professions records two separate timestamps.
            long initialXp = applyRepeatedActionPenalty(player.method_5667(), professionId + ":" + actionId, resolvedBaseXp * amount);
            // Listeners may rewrite the XP; a result of zero or less grants nothing.
            long adjustedXp = ActionXpCallback.EVENT.invoker().onActionXp(player, actionId, initialXp);
            // Only the value returned by the leveling service decides the feedback and the changed
            // flag.
            long grantedXp = adjustedXp > 0 ? levelingService.addXp(player, professionId, progress, adjustedXp) : 0;
            if (grantedXp > 0) {
                sendXpFeedback(player, profession, professionId, grantedXp);
                changed = true;
            }
            // Checked after XP is added, so a tier finished by this action is closed in the same
            // call.
            if (completeTierIfNeeded(player, profession, progress)) {
                changed = true;
            }
        }
        // One save covers every profession handled in the loop.
        if (changed) {
            persistenceService.save(player.method_5667());
        }
    }

    /**
     * An empty profession id selects the first active profession, and Long.MAX_VALUE means
     * depositing as much as is both needed and held.
     */
    public DepositResult deposit(class_3222 player, String objectiveId) {
        return deposit(player, "", objectiveId, Long.MAX_VALUE);
    }

    public DepositResult deposit(class_3222 player, String objectiveId, long requestedAmount) {
        return deposit(player, "", objectiveId, requestedAmount);
    }

    /**
     * Moves matching items from the inventory into a deposit-tracked objective of the profession's
     * current tier. The amount is capped by the remaining target and by the items held, and
     * xpPerUnit is paid per item. Failures return a translation key and leave the inventory and
     * the counters untouched.
     */
    public DepositResult deposit(class_3222 player, String professionId, String objectiveId, long requestedAmount) {
        PlayerJobsData data = persistenceService.getOrLoad(player.method_5667());
        // A named profession is used only if it is active; otherwise the first active profession
        // is chosen, or null if there is none.
        String targetProfession = resolveActiveProfession(data, professionId);
        if (targetProfession == null) {
            return DepositResult.failure("jobs_cobb.error.no_active_job");
        }
        ProfessionProgress progress = data.professionData.computeIfAbsent(targetProfession, ignored -> new ProfessionProgress());
        JobsConfig.ProfessionDefinition profession = configService.getConfig().professions.get(targetProfession);
        JobsConfig.ObjectiveTier tier = getCurrentTier(profession, progress);
        if (tier == null) {
            return DepositResult.failure("jobs_cobb.error.all_tiers_completed");
        }
        JobsConfig.ObjectiveDefinition objective = tier.objectives.stream()
                .filter(candidate -> candidate.id.equals(objectiveId))
                .filter(candidate -> "deposit".equalsIgnoreCase(candidate.trackingMode))
                .findFirst()
                .orElse(null);
        if (objective == null || objective.depositItem == null || objective.depositItem.isBlank()) {
            return DepositResult.failure("jobs_cobb.error.deposit_objective_missing");
        }
        long current = getObjectiveProgress(profession, tier, progress, objective);
        // Clamped at zero in case stored progress already exceeds the target.
        long remaining = Math.max(0, objective.target - current);
        if (remaining == 0) {
            return DepositResult.failure("jobs_cobb.error.objective_already_completed");
        }
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(objective.depositItem));
        int available = countItem(player, item);
        // A non-positive request becomes zero, which then falls into the no-resource failure
        // below.
        long requested = requestedAmount <= 0 ? 0 : requestedAmount;
        // Example: target 64, progress 50, request 100 and 20 items held give min(min(14, 100),
        // 20) = 14 removed. The result never exceeds available, so it fits the int cast.
        int removed = (int) Math.min(Math.min(remaining, requested), available);
        if (removed <= 0) {
            return DepositResult.failure("jobs_cobb.error.no_compatible_resource");
        }
        // Items leave the inventory before progress is credited.
        removeItems(player, item, removed);
        incrementObjective(player, targetProfession, progress, profession, tier, objective, removed);
        grantObjectiveRewardsIfNeeded(player, profession, tier, progress, objective);
        // Running total of deposited units per tier objective, kept separately from the progress
        // counter, which is capped at the target.
        progress.depositedResources.merge(objectiveProgressKey(tier, objective), (long) removed, Long::sum);
        // Widened to long before the multiply.
        long xpToGive = (long) objective.xpPerUnit * removed;
        // Listeners receive a built action id, e.g. minecraft:iron_ingot becomes
        // deposit_minecraft_iron_ingot. Deposits bypass both the repeat penalty and the configured
        // action XP rules.
        long adjustedXp = ActionXpCallback.EVENT.invoker().onActionXp(player, "deposit_" + objective.depositItem.replace(":", "_"), xpToGive);
        long grantedXp = adjustedXp > 0 ? levelingService.addXp(player, targetProfession, progress, adjustedXp) : 0;
        if (grantedXp > 0) {
            sendXpFeedback(player, profession, targetProfession, grantedXp);
        }
        completeTierIfNeeded(player, profession, progress);
        persistenceService.save(player.method_5667());
        // Progress is read again after crediting, so the result reflects this deposit.
        return DepositResult.success(removed, getObjectiveProgress(profession, tier, progress, objective), objective.target, grantedXp);
    }

    /**
     * Administrative override that sets an objective's counter directly, clamped to 0..target. It
     * uses the current tier when that tier holds the objective, else the first tier that does.
     * Completion fires only when the value crosses the target upward, and rewards already paid are
     * not taken back when the value is lowered.
     */
    public boolean setObjective(class_3222 player, String professionId, String objectiveId, long value) {
        PlayerJobsData data = persistenceService.getOrLoad(player.method_5667());
        ProfessionProgress progress = data.professionData.computeIfAbsent(professionId, ignored -> new ProfessionProgress());
        JobsConfig.ProfessionDefinition profession = configService.getConfig().professions.get(professionId);
        if (profession == null) {
            return false;
        }
        JobsConfig.ObjectiveTier tier = tierForObjective(profession, progress, objectiveId);
        JobsConfig.ObjectiveDefinition objective = findObjective(tier, objectiveId);
        if (tier == null || objective == null) {
            return false;
        }
        // With target 10, a value of -3 stores 0 and a value of 15 stores 10.
        long clampedValue = Math.max(0, Math.min(value, objective.target));
        String progressKey = objectiveProgressKey(tier, objective);
        long previousValue = progress.objectiveProgress.getOrDefault(progressKey, 0L);
        progress.objectiveProgress.put(progressKey, clampedValue);
        if (previousValue < objective.target && clampedValue >= objective.target) {
            ObjectiveCompleteCallback.EVENT.invoker().onObjectiveComplete(player, professionId, tier.id, objective.id);
        }
        // Resetting to zero also forgets recorded unique values, so they can count again.
        if (clampedValue == 0 && progress.objectiveUniqueValues != null) {
            progress.objectiveUniqueValues.remove(progressKey);
        }
        grantObjectiveRewardsIfNeeded(player, profession, tier, progress, objective);
        completeTierIfNeeded(player, profession, progress);
        persistenceService.save(player.method_5667());
        return true;
    }

    /**
     * Forces every objective in the named tier to its target and pays their rewards, without
     * firing objective-complete events. The tier is marked complete only if it is the current one,
     * because completeTierIfNeeded looks only at the first uncompleted tier.
     */
    public boolean completeTier(class_3222 player, String professionId, String tierId) {
        PlayerJobsData data = persistenceService.getOrLoad(player.method_5667());
        ProfessionProgress progress = data.professionData.computeIfAbsent(professionId, ignored -> new ProfessionProgress());
        JobsConfig.ProfessionDefinition profession = configService.getConfig().professions.get(professionId);
        if (profession == null) {
            return false;
        }
        JobsConfig.ObjectiveTier tier = profession.tiers.stream()
                .filter(candidate -> candidate.id.equals(tierId))
                .findFirst()
                .orElse(null);
        if (tier == null) {
            return false;
        }
        tier.objectives.forEach(objective -> progress.objectiveProgress.put(objectiveProgressKey(tier, objective), objective.target));
        tier.objectives.forEach(objective -> grantObjectiveRewardsIfNeeded(player, profession, tier, progress, objective));
        completeTierIfNeeded(player, profession, progress);
        persistenceService.save(player.method_5667());
        return true;
    }

    /**
     * An unknown profession yields null, and so does a profession whose tiers are all completed.
     */
    public JobsConfig.ObjectiveTier getCurrentTier(String professionId, ProfessionProgress progress) {
        JobsConfig.ProfessionDefinition profession = configService.getConfig().professions.get(professionId);
        return profession == null ? null : getCurrentTier(profession, progress);
    }

    /**
     * The grade of the last completed tier in config order wins, not the most recently completed
     * one. Returns "No official grade" when no tier is completed.
     */
    public String getOfficialGrade(String professionId, ProfessionProgress progress) {
        JobsConfig.ProfessionDefinition profession = configService.getConfig().professions.get(professionId);
        if (profession == null) {
            return "Unknown";
        }
        String grade = "No official grade";
        for (JobsConfig.ObjectiveTier tier : profession.tiers) {
            if (progress.completedObjectiveTiers.contains(tier.id)) {
                grade = tier.officialGrade;
            }
        }
        return grade;
    }

    /**
     * Same scan as getOfficialGrade, returning the tier id; null when no tier is completed or the
     * profession is unknown.
     */
    public String getOfficialGradeTierId(String professionId, ProfessionProgress progress) {
        JobsConfig.ProfessionDefinition profession = configService.getConfig().professions.get(professionId);
        if (profession == null) {
            return null;
        }
        String tierId = null;
        for (JobsConfig.ObjectiveTier tier : profession.tiers) {
            if (progress.completedObjectiveTiers.contains(tier.id)) {
                tierId = tier.id;
            }
        }
        return tierId;
    }

    /**
     * Reads progress for a tier given by id; an unknown profession, an unknown tier or a null
     * objective reads as zero.
     */
    public long getObjectiveProgress(String professionId, String tierId, ProfessionProgress progress, JobsConfig.ObjectiveDefinition objective) {
        JobsConfig.ProfessionDefinition profession = configService.getConfig().professions.get(professionId);
        JobsConfig.ObjectiveTier tier = profession == null ? null : findTier(profession, tierId);
        return profession == null || tier == null || objective == null ? 0L : getObjectiveProgress(profession, tier, progress, objective);
    }

    /**
     * Resolves the tier the same way setObjective does, preferring the current tier.
     */
    public long getObjectiveProgress(String professionId, ProfessionProgress progress, String objectiveId) {
        JobsConfig.ProfessionDefinition profession = configService.getConfig().professions.get(professionId);
        if (profession == null) {
            return 0;
        }
        JobsConfig.ObjectiveTier tier = tierForObjective(profession, progress, objectiveId);
        JobsConfig.ObjectiveDefinition objective = findObjective(tier, objectiveId);
        return tier == null || objective == null ? 0 : getObjectiveProgress(profession, tier, progress, objective);
    }

    /**
     * The current tier is the first tier in config order that is not in the completed set. If a
     * later tier was completed out of order, for example through completeTier, the earlier gap
     * becomes current again.
     */
    private JobsConfig.ObjectiveTier getCurrentTier(JobsConfig.ProfessionDefinition profession, ProfessionProgress progress) {
        if (profession.tiers == null) {
            return null;
        }
        return profession.tiers.stream()
                .filter(tier -> !progress.completedObjectiveTiers.contains(tier.id))
                .findFirst()
                .orElse(null);
    }

    /**
     * Returns null for a null tier, so callers can pass the result of tierForObjective without a
     * check.
     */
    private JobsConfig.ObjectiveDefinition findObjective(JobsConfig.ObjectiveTier tier, String objectiveId) {
        if (tier == null || tier.objectives == null) {
            return null;
        }
        return tier.objectives.stream()
                .filter(objective -> objective != null && objective.id != null)
                .filter(objective -> objective.id.equals(objectiveId))
                .findFirst()
                .orElse(null);
    }

    /**
     * Prefers the current tier, so an objective id repeated across tiers maps to the tier in
     * progress. Otherwise it returns the earliest tier containing the id, which may already be
     * completed.
     */
    private JobsConfig.ObjectiveTier tierForObjective(JobsConfig.ProfessionDefinition profession, ProfessionProgress progress, String objectiveId) {
        JobsConfig.ObjectiveTier currentTier = getCurrentTier(profession, progress);
        if (findObjective(currentTier, objectiveId) != null) {
            return currentTier;
        }
        if (profession.tiers == null) {
            return null;
        }
        return profession.tiers.stream()
                .filter(tier -> tier != null && tier.objectives != null)
                .filter(tier -> tier.objectives.stream().anyMatch(objective -> objective != null && objective.id != null && objective.id.equals(objectiveId)))
                .findFirst()
                .orElse(null);
    }

    private JobsConfig.ObjectiveTier findTier(JobsConfig.ProfessionDefinition profession, String tierId) {
        // Null or blank tier ids never match any tier.
        if (profession == null || profession.tiers == null || tierId == null || tierId.isBlank()) {
            return null;
        }
        return profession.tiers.stream()
                .filter(tier -> tier != null && tierId.equals(tier.id))
                .findFirst()
                .orElse(null);
    }

    /**
     * Adds the amount to the tier-scoped counter, capped at the target, and fires the completion
     * event once when the target is crossed. Because the current value comes from
     * getObjectiveProgress, an allowed legacy value is written under the new key on the first
     * increment.
     */
    private void incrementObjective(class_3222 player, String professionId, ProfessionProgress progress, JobsConfig.ProfessionDefinition profession, JobsConfig.ObjectiveTier tier, JobsConfig.ObjectiveDefinition objective, long amount) {
        String progressKey = objectiveProgressKey(tier, objective);
        long current = getObjectiveProgress(profession, tier, progress, objective);
        long next = Math.min(objective.target, current + amount);
        progress.objectiveProgress.put(progressKey, next);
        if (current < objective.target && next >= objective.target) {
            ObjectiveCompleteCallback.EVENT.invoker().onObjectiveComplete(player, professionId, tier.id, objective.id);
        }
    }

    /**
     * Reads the tier-scoped key first. Otherwise it uses a value stored under the bare objective
     * id, clamped to 0..target, but only when canUseLegacyProgress allows it, so an old unscoped
     * counter is not credited again to a repeated objective.
     */
    private long getObjectiveProgress(JobsConfig.ProfessionDefinition profession, JobsConfig.ObjectiveTier tier, ProfessionProgress progress, JobsConfig.ObjectiveDefinition objective) {
        if (tier == null || objective == null || progress.objectiveProgress == null) {
            return 0;
        }
        String progressKey = objectiveProgressKey(tier, objective);
        Long tierProgress = progress.objectiveProgress.get(progressKey);
        if (tierProgress != null) {
            return tierProgress;
        }
        Long legacyProgress = progress.objectiveProgress.get(objective.id);
        if (legacyProgress != null && canUseLegacyProgress(profession, progress, tier, objective.id)) {
            return Math.min(objective.target, Math.max(0, legacyProgress));
        }
        return 0;
    }

    /**
     * Walks the tiers in order up to and including the given tier. It counts the tiers that
     * contain the objective and notes whether an earlier one is completed. Legacy data is allowed
     * when the objective appears at most once so far, or no earlier tier with it is completed.
     * Example: the objective is in tiers A and B and A is completed; asking for B returns false.
     */
    private boolean canUseLegacyProgress(JobsConfig.ProfessionDefinition profession, ProfessionProgress progress, JobsConfig.ObjectiveTier currentTier, String objectiveId) {
        if (profession == null || profession.tiers == null) {
            return false;
        }
        int occurrences = 0;
        boolean previousCompletedSameObjective = false;
        for (JobsConfig.ObjectiveTier tier : profession.tiers) {
            if (tier == null || tier.objectives == null) {
                continue;
            }
            boolean containsObjective = tier.objectives.stream().anyMatch(objective -> objective != null && objectiveId.equals(objective.id));
            if (containsObjective) {
                occurrences++;
                if (!tier.id.equals(currentTier.id) && progress.completedObjectiveTiers.contains(tier.id)) {
                    previousCompletedSameObjective = true;
                }
            }
            // Stops at the given tier, so later tiers are not counted.
            if (tier.id.equals(currentTier.id)) {
                break;
            }
        }
        return occurrences <= 1 || !previousCompletedSameObjective;
    }

    /**
     * The tier:objective format is shared by the progress counters, unique values, deposited
     * totals and the reward-paid set.
     */
    private String objectiveProgressKey(JobsConfig.ObjectiveTier tier, JobsConfig.ObjectiveDefinition objective) {
        return tier.id + ":" + objective.id;
    }

    /**
     * Returns true only the first time a value is added under the tier-scoped progress key.
     */
    private boolean markUniqueObjectiveValue(ProfessionProgress progress, String progressKey, String uniqueValue) {
        // Created lazily, because older data may lack this map.
        if (progress.objectiveUniqueValues == null) {
            progress.objectiveUniqueValues = new LinkedHashMap<>();
        }
        // The Set add returns false for a value already present, which is what makes repeats get
        // rejected.
        return progress.objectiveUniqueValues.computeIfAbsent(progressKey, ignored -> new LinkedHashSet<>()).add(uniqueValue);
    }

    /**
     * Checks only the current tier. Once all its objectives are met, it pays any unpaid objective
     * rewards, marks the tier complete, pays tier rewards and messages the player. At most one
     * tier closes per call, even if the next tier is already satisfied.
     */
    private boolean completeTierIfNeeded(class_3222 player, JobsConfig.ProfessionDefinition profession, ProfessionProgress progress) {
        JobsConfig.ObjectiveTier tier = getCurrentTier(profession, progress);
        if (tier == null) {
            return false;
        }
        boolean complete = tier.objectives.stream().allMatch(objective -> getObjectiveProgress(profession, tier, progress, objective) >= objective.target);
        if (!complete) {
            return false;
        }
        tier.objectives.forEach(objective -> grantObjectiveRewardsIfNeeded(player, profession, tier, progress, objective));
        // Once this is added, getCurrentTier moves on to the next tier.
        progress.completedObjectiveTiers.add(tier.id);
        grantTierRewards(player, profession, tier);
        // Translatable message whose arguments fall back to the configured display name and grade
        // when no translation exists.
        player.method_43496(class_2561.method_43469(
                "jobs_cobb.message.tier_completed",
                class_2561.method_48321("jobs_cobb.tier." + tier.id + ".name", tier.displayName),
                class_2561.method_48321("jobs_cobb.profession." + profession.id + ".grade." + tier.id, tier.officialGrade)
        ));
        return true;
    }

    /**
     * Pays an objective's rewards once its target is reached. The tier:objective entry in
     * completedObjectiveRewards guards the payout, so lowering and then regaining progress does
     * not pay again.
     */
    private void grantObjectiveRewardsIfNeeded(class_3222 player, JobsConfig.ProfessionDefinition profession, JobsConfig.ObjectiveTier tier, ProfessionProgress progress, JobsConfig.ObjectiveDefinition objective) {
        if (objective == null || objective.rewards == null || objective.rewards.isEmpty()) {
            return;
        }
        long current = getObjectiveProgress(profession, tier, progress, objective);
        if (current < objective.target) {
            return;
        }
        if (progress.completedObjectiveRewards == null) {
            progress.completedObjectiveRewards = new LinkedHashSet<>();
        }
        // Same format as objectiveProgressKey, built inline.
        String key = tier.id + ":" + objective.id;
        if (!progress.completedObjectiveRewards.add(key)) {
            return;
        }
        grantRewardDefinitions(player, profession, tier, objective.rewards);
    }

    /**
     * Structured reward definitions take precedence; the flat moneyReward is paid only when the
     * tier has none.
     */
    private void grantTierRewards(class_3222 player, JobsConfig.ProfessionDefinition profession, JobsConfig.ObjectiveTier tier) {
        if (tier.rewards != null && !tier.rewards.isEmpty()) {
            for (JobsConfig.RewardDefinition reward : tier.rewards) {
                grantRewardDefinition(player, profession, tier, reward);
            }
            return;
        }
        if (tier.moneyReward > 0) {
            CobblemonEconomy.getEconomyManager().addBalance(player.method_5667(), BigDecimal.valueOf(tier.moneyReward));
        }
    }

    private void grantRewardDefinitions(class_3222 player, JobsConfig.ProfessionDefinition profession, JobsConfig.ObjectiveTier tier, List<JobsConfig.RewardDefinition> rewards) {
        if (rewards == null) {
            return;
        }
        for (JobsConfig.RewardDefinition reward : rewards) {
            grantRewardDefinition(player, profession, tier, reward);
        }
    }

    /**
     * A reward may combine money, items and commands. Every part present is granted, and the
     * optional name is then announced to the player.
     */
    private void grantRewardDefinition(class_3222 player, JobsConfig.ProfessionDefinition profession, JobsConfig.ObjectiveTier tier, JobsConfig.RewardDefinition reward) {
        if (reward == null) {
            return;
        }
        grantMoneyRewards(player, reward.money);
        grantItemRewards(player, reward.items);
        runRewardCommands(player, profession, tier, reward.commands);
        if (reward.name != null && !reward.name.isBlank()) {
            player.method_43496(class_2561.method_43469("jobs_cobb.message.reward_granted", reward.name));
        }
    }

    /**
     * Null and non-positive entries are skipped; each positive entry is added as a separate
     * balance credit through the Cobblemon economy manager.
     */
    private void grantMoneyRewards(class_3222 player, List<Long> moneyRewards) {
        if (moneyRewards == null) {
            return;
        }
        for (Long amount : moneyRewards) {
            if (amount != null && amount > 0) {
                CobblemonEconomy.getEconomyManager().addBalance(player.method_5667(), BigDecimal.valueOf(amount));
            }
        }
    }

    /**
     * Splits each count into stacks of at most 64 and drops whatever does not fit in the
     * inventory, e.g. a count of 150 becomes 64, 64 and 22. Entries with a missing item or a
     * non-positive count are skipped.
     */
    private void grantItemRewards(class_3222 player, List<JobsConfig.ItemReward> itemRewards) {
        if (itemRewards == null) {
            return;
        }
        for (JobsConfig.ItemReward reward : itemRewards) {
            if (reward == null || reward.item == null || reward.item.isBlank() || reward.count <= 0) {
                continue;
            }
            class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(reward.item));
            // An id that resolves to this fallback item is treated as an unknown reward item and
            // skipped with a warning.
            if (item == class_1802.field_8162) {
                Jobs_cobb.LOGGER.warn("Unknown Jobs Cobb reward item: {}", reward.item);
                continue;
            }
            for (int remaining = reward.count; remaining > 0; ) {
                int stackSize = Math.min(64, remaining);
                class_1799 stack = new class_1799(item, stackSize);
                // If the stack cannot be inserted, it is dropped near the player instead.
                if (!player.method_31548().method_7394(stack)) {
                    player.method_7328(stack, false);
                }
                remaining -= stackSize;
            }
        }
        // Runs once after the loop, as removeItems does after taking items.
        player.field_7512.method_7623();
    }

    /**
     * Runs each configured command through the server's command manager, using a source built from
     * the player with level 4. Lines that are blank or start with # are skipped, a leading slash
     * is stripped, and {player}, %player%, {uuid}, {job}, {profession} and {tier} are substituted.
     */
    private void runRewardCommands(class_3222 player, JobsConfig.ProfessionDefinition profession, JobsConfig.ObjectiveTier tier, List<String> commands) {
        if (commands == null) {
            return;
        }
        for (String rawCommand : commands) {
            if (rawCommand == null) {
                continue;
            }
            String command = rawCommand.trim();
            if (command.isBlank() || command.startsWith("#")) {
                continue;
            }
            if (command.startsWith("/")) {
                command = command.substring(1);
            }
            command = command.replace("{player}", player.method_7334().getName())
                    .replace("%player%", player.method_7334().getName())
                    .replace("{uuid}", player.method_5667().toString())
                    .replace("{job}", profession.id)
                    .replace("{profession}", profession.id)
                    .replace("{tier}", tier.id);
            player.method_5682().method_3734().method_44252(player.method_5671().method_9206(4).method_9217(), command);
        }
    }

    /**
     * Display notes from structured rewards take precedence; otherwise the tier's free-form
     * rewardNotes are used, with null and blank entries dropped.
     */
    public List<String> rewardDisplayLines(JobsConfig.ObjectiveTier tier) {
        if (tier.rewards != null && !tier.rewards.isEmpty()) {
            return rewardDisplayLines(tier.rewards);
        }
        List<String> lines = new ArrayList<>();
        if (tier.rewardNotes != null) {
            tier.rewardNotes.stream().filter(note -> note != null && !note.isBlank()).forEach(lines::add);
        }
        return lines;
    }

    /**
     * Collects each reward's displayNotes in order, skipping nulls and blanks; a null list gives
     * an empty list.
     */
    public List<String> rewardDisplayLines(List<JobsConfig.RewardDefinition> rewards) {
        List<String> lines = new ArrayList<>();
        if (rewards == null) {
            return lines;
        }
        for (JobsConfig.RewardDefinition reward : rewards) {
            if (reward == null || reward.displayNotes == null) {
                continue;
            }
            reward.displayNotes.stream()
                    .filter(note -> note != null && !note.isBlank())
                    .forEach(lines::add);
        }
        return lines;
    }

    /**
     * Sends a popup payload when the client can receive that type; otherwise sends a chat message
     * with the same translatable profession name.
     */
    private void sendXpFeedback(class_3222 player, JobsConfig.ProfessionDefinition profession, String professionId, long grantedXp) {
        if (grantedXp <= 0) {
            return;
        }
        // Falls back to the raw profession id when there is no configured display name.
        String displayName = profession == null || profession.displayName == null || profession.displayName.isBlank()
                ? professionId
                : profession.displayName;
        String key = "jobs_cobb.profession." + professionId + ".name";
        if (ServerPlayNetworking.canSend(player, JobXpPopupPayload.TYPE)) {
            ServerPlayNetworking.send(player, new JobXpPopupPayload(grantedXp, key, displayName));
        } else {
            player.method_43496(class_2561.method_43469("jobs_cobb.message.job_xp_gain_named", grantedXp, class_2561.method_48321(key, displayName)));
        }
    }

    /**
     * Built-in base XP table keyed by action id; null or unlisted ids give 0.
     */
    public long getDefaultXp(String actionId) {
        if (actionId == null) {
            return 0;
        }
        return switch (actionId) {
            case "mine_blocks", "harvest_wheat", "harvest_carrots", "harvest_potatoes", "harvest_crops", "replant_crops" -> 2L;
            case "place_blocks" -> 1L;
            case "mine_ancient_debris" -> 100L;
            case "legendary_ore" -> 1500L;
            case "harvest_berries" -> 10L;
            case "harvest_apricorns" -> 8L;
            case "use_fertilizer" -> 4L;
            case "produce_pokemon_food" -> 4L;
            case "fish_reels" -> 4L;
            case "perfect_fishes" -> 8L;
            case "capture_pokemon" -> 20L;
            case "capture_shiny" -> 500L;
            case "capture_paradox" -> 150L;
            case "capture_ultra_beast" -> 200L;
            case "capture_legendary" -> 300L;
            case "capture_aquatic" -> 35L;
            case "capture_shiny_aquatic" -> 650L;
            case "capture_rare_aquatic" -> 180L;
            case "capture_legendary_aquatic" -> 1200L;
            case "battle_wins" -> 15L;
            case "breed_eggs" -> 25L;
            case "hatch_eggs" -> 60L;
            case "hatch_shiny" -> 1000L;
            case "obtain_5iv" -> 250L;
            case "obtain_6iv" -> 500L;
            case "obtain_hidden_ability" -> 350L;
            case "competitive_pokemon" -> 750L;
            case "revive_fossils" -> 125L;
            case "scan_pokemon" -> 15L;
            case "heal_pokemon" -> 10L;
            case "unique_decor_blocks" -> 25L;
            case "rare_decor_blocks" -> 12L;
            case "craft_potions" -> 6L;
            case "craft_super_potions" -> 9L;
            case "craft_hyper_potions" -> 12L;
            case "craft_status_heals" -> 8L;
            case "craft_healing_items" -> 8L;
            case "craft_full_heals" -> 14L;
            case "craft_glass" -> 3L;
            case "craft_bottles" -> 4L;
            case "craft_pokeballs" -> 5L;
            case "craft_components" -> 4L;
            case "craft_special_pokeballs" -> 8L;
            case "craft_premium_decor" -> 10L;
            case "craft_advanced_pokeballs" -> 12L;
            case "enter_biome" -> 5L;
            case "explore_distance" -> 10L;
            default -> 0L;
        };
    }

    private String resolveActiveProfession(PlayerJobsData data, String professionId) {
        List<String> activeProfessions = data.normalizedActiveProfessions();
        // A named profession is honoured only if it is active; otherwise the first active
        // profession is used, or null if there is none.
        if (professionId != null && !professionId.isBlank() && activeProfessions.contains(professionId)) {
            return professionId;
        }
        return activeProfessions.isEmpty() ? null : activeProfessions.get(0);
    }

    /**
     * Picks the base XP per unit. When action XP is disabled or missing, or no rule exists for
     * this id, the caller's value is used. Configured values are floored at zero, and the rule's
     * flat xp applies only when it is non-negative, so a negative xp defers to the caller.
     */
    private long resolveActionXp(String actionId, String detailId, long fallbackXp) {
        JobsConfig.ActionXp actionXp = configService.getConfig().actionXp;
        if (actionXp == null || !actionXp.enabled || actionXp.rules == null) {
            return fallbackXp;
        }
        JobsConfig.ActionXpRule rule = actionXp.rules.get(actionId);
        if (rule == null) {
            return fallbackXp;
        }

        // The server's local weekday in lowercase, e.g. "monday", keys the daily maps.
        String day = LocalDate.now().getDayOfWeek().name().toLowerCase(Locale.ROOT);
        // Lookup order: daily detail xp, detail xp, daily xp, then the rule's flat xp.
        String detail = detailId == null ? "" : detailId.trim();
        Long dailyDetailXp = lookupDailyDetailXp(rule, day, detail);
        if (dailyDetailXp != null) {
            return Math.max(0L, dailyDetailXp);
        }
        Long detailXp = lookupDetailXp(rule, detail);
        if (detailXp != null) {
            return Math.max(0L, detailXp);
        }
        if (rule.dailyXp != null) {
            Long dailyXp = rule.dailyXp.get(day);
            if (dailyXp != null) {
                return Math.max(0L, dailyXp);
            }
        }
        return rule.xp >= 0 ? rule.xp : fallbackXp;
    }

    private Long lookupDailyDetailXp(JobsConfig.ActionXpRule rule, String day, String detail) {
        // Returns null, not zero, so the caller moves on to the next rule in the lookup order.
        if (rule.dailyDetailXp == null || detail.isBlank()) {
            return null;
        }
        Map<String, Long> dailyDetails = rule.dailyDetailXp.get(day);
        if (dailyDetails == null) {
            return null;
        }
        return dailyDetails.get(detail);
    }

    private Long lookupDetailXp(JobsConfig.ActionXpRule rule, String detail) {
        if (rule.detailXp == null || detail.isBlank()) {
            return null;
        }
        return rule.detailXp.get(detail);
    }

    /**
     * Penalises a repeat of the same key inside the configured window. The timestamp is updated on
     * every call, so steady repeats keep the penalty active. The result is rounded and never below
     * 1, e.g. 10 XP at multiplier 0.25 gives 3, since 2.5 rounds up.
     */
    private long applyRepeatedActionPenalty(UUID playerUuid, String actionId, long xp) {
        JobsConfig.AntiAbuse antiAbuse = configService.getConfig().antiAbuse;
        if (!antiAbuse.enableRepeatedActionPenalty || xp <= 0) {
            return xp;
        }
        long now = System.currentTimeMillis();
        String key = playerUuid + ":" + actionId;
        // put stores the new time and returns the previous one in a single step.
        Long previous = lastActionAt.put(key, now);
        if (previous != null && now - previous <= antiAbuse.repeatedActionWindowSeconds * 1000L) {
            return Math.max(1, Math.round(xp * antiAbuse.repeatedActionPenaltyMultiplier));
        }
        return xp;
    }

    /**
     * Sums the stack counts of every inventory slot whose stack matches the item.
     */
    int countItem(class_3222 player, class_1792 item) {
        int total = 0;
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            if (stack.method_31574(item)) {
                total += stack.method_7947();
            }
        }
        return total;
    }

    /**
     * Takes from slots in index order and stops as soon as the amount is removed. deposit never
     * asks for more than countItem reported.
     */
    private void removeItems(class_3222 player, class_1792 item, int amount) {
        int remaining = amount;
        for (int slot = 0; slot < player.method_31548().method_5439() && remaining > 0; slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            if (stack.method_31574(item)) {
                int removed = Math.min(remaining, stack.method_7947());
                stack.method_7934(removed);
                remaining -= removed;
            }
        }
        player.field_7512.method_7623();
    }

    /**
     * Outcome of deposit. A failure carries only a message key, with zero for every number. A
     * success carries an empty key plus the units removed, the progress after the deposit, the
     * target and the XP granted.
     */
    public record DepositResult(boolean success, String messageKey, int removed, long progress, long target, long grantedXp) {
        public static DepositResult failure(String messageKey) {
            return new DepositResult(false, messageKey, 0, 0, 0, 0);
        }

        public static DepositResult success(int removed, long progress, long target, long grantedXp) {
            return new DepositResult(true, "", removed, progress, target, grantedXp);
        }
    }
}
