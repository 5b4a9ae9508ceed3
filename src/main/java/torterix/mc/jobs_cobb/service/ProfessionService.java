/*
 * Handles players joining and leaving professions, charges fees through the Cobblemon economy, and
 * gives access to per-profession progress and XP. A join or leave request either runs at once or
 * is stored as a pending entry keyed by player UUID. confirmJoin or confirmLeave must then consume
 * that entry within a sixty-second window. Player state comes from PersistenceService.getOrLoad
 * and is saved after every change. A completed join or leave fires its callback event, and callers
 * get JoinResult or LeaveResult records holding either a message key or a display name or
 * profession and a cost.
 */
package torterix.mc.jobs_cobb.service;

import torterix.mc.jobs_cobb.api.events.ProfessionJoinCallback;
import torterix.mc.jobs_cobb.api.events.ProfessionLeaveCallback;
import torterix.mc.jobs_cobb.config.JobsConfig;
import torterix.mc.jobs_cobb.model.PlayerJobsData;
import torterix.mc.jobs_cobb.model.ProfessionProgress;
import torterix.mc.jobs_cobb.network.JobXpPopupPayload;

import com.cobblemon.economy.fabric.CobblemonEconomy;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class ProfessionService {
    /**
     * Sixty seconds; isExpired uses a strict greater-than, so an entry exactly 60000 ms old is
     * still accepted.
     */
    private static final long CONFIRMATION_WINDOW_MILLIS = 60_000L;
    /**
     * Extra spellings accepted only while the configured confirmation text equals the default one;
     * see isValidLeaveConfirmation.
     */
    private static final Set<String> LOCALIZED_DEFAULT_CONFIRMATIONS = Set.of("CONFIRMER", "CONFIRM", "CONFIRMAR", "BESTÄTIGEN");
    private final ConfigService configService;
    private final PersistenceService persistenceService;
    private final LevelingService levelingService;
    private final ObjectiveService objectiveService;
    /**
     * At most one pending join and one pending leave per player, since put replaces any earlier
     * request from the same UUID.
     */
    private final Map<UUID, PendingJoin> pendingJoins = new HashMap<>();
    private final Map<UUID, PendingLeave> pendingLeaves = new HashMap<>();

    public ProfessionService(ConfigService configService, PersistenceService persistenceService, LevelingService levelingService, ObjectiveService objectiveService) {
        this.configService = configService;
        this.persistenceService = persistenceService;
        this.levelingService = levelingService;
        this.objectiveService = objectiveService;
    }

    /**
     * No money moves here: with confirmation enabled, this only records the request and reports
     * the name and join cost, and joinNow charges later.
     */
    public JoinResult requestJoin(class_3222 player, String professionId) {
        JobsConfig.ProfessionDefinition definition = this.configService.getConfig().professions.get(professionId);
        if (definition == null || !definition.enabled) {
            return JoinResult.failure("jobs_cobb.error.job_missing_or_disabled");
        }
        PlayerJobsData data = this.persistenceService.getOrLoad(player.method_5667());
        if (data.isProfessionActive(professionId)) {
            return JoinResult.failure("jobs_cobb.error.job_already_active");
        }
        // The cap counts the normalized active list against maxActiveProfessions, which never
        // drops below 1.
        if (data.normalizedActiveProfessions().size() >= this.maxActiveProfessions()) {
            return JoinResult.failure("jobs_cobb.error.max_active_jobs");
        }
        if (!this.configService.getConfig().professionSelection.requireConfirmation) {
            return this.joinNow(player, professionId);
        }
        // The timestamp is compared by isExpired when the player confirms.
        this.pendingJoins.put(player.method_5667(), new PendingJoin(professionId, System.currentTimeMillis()));
        return JoinResult.pending(definition.displayName, this.configService.getConfig().professionSelection.joinCost);
    }

    /**
     * The profession, active and cap checks run again because the config or the player's state may
     * have changed during the confirmation window. A different profession id discards the pending
     * request, so the player must request again.
     */
    public JoinResult confirmJoin(class_3222 player, String professionId) {
        PendingJoin pendingJoin = this.pendingJoins.get(player.method_5667());
        // A missing, mismatched or expired entry is dropped, so a later confirm cannot reuse it.
        if (pendingJoin == null || !pendingJoin.professionId.equals(professionId) || this.isExpired(pendingJoin.createdAtMillis)) {
            this.pendingJoins.remove(player.method_5667());
            return JoinResult.failure("jobs_cobb.error.join_confirmation_invalid");
        }
        JobsConfig.ProfessionDefinition definition = this.configService.getConfig().professions.get(professionId);
        if (definition == null || !definition.enabled) {
            return JoinResult.failure("jobs_cobb.error.job_missing_or_disabled");
        }
        PlayerJobsData data = this.persistenceService.getOrLoad(player.method_5667());
        if (data.isProfessionActive(professionId)) {
            return JoinResult.failure("jobs_cobb.error.job_already_active");
        }
        if (data.normalizedActiveProfessions().size() >= this.maxActiveProfessions()) {
            return JoinResult.failure("jobs_cobb.error.max_active_jobs");
        }
        return this.joinNow(player, professionId);
    }

    /**
     * The balance is charged before any state changes. If subtractBalance returns false, nothing
     * is activated and the pending join stays, so the player can confirm again inside the window.
     */
    private JoinResult joinNow(class_3222 player, String professionId) {
        PlayerJobsData data = this.persistenceService.getOrLoad(player.method_5667());
        BigDecimal cost = BigDecimal.valueOf(this.configService.getConfig().professionSelection.joinCost);
        if (!CobblemonEconomy.getEconomyManager().subtractBalance(player.method_5667(), cost)) {
            return JoinResult.failure("jobs_cobb.error.insufficient_balance_join");
        }
        data.activateProfession(professionId);
        // computeIfAbsent keeps any level and XP already stored for a profession the player held
        // before.
        data.professionData.computeIfAbsent(professionId, ignored -> new ProfessionProgress());
        ProfessionJoinCallback.EVENT.invoker().onJoin(player, professionId);
        // The pending entry is cleared only after a paid, completed join.
        this.pendingJoins.remove(player.method_5667());
        this.persistenceService.save(player.method_5667());
        JobsConfig.ProfessionDefinition definition = this.configService.getConfig().professions.get(professionId);
        return JoinResult.success(definition.displayName);
    }

    /**
     * Uses the stored activeProfession; resolveActiveProfession falls back to the first active
     * profession if that value is null, blank or no longer active.
     */
    public LeaveResult requestLeave(class_3222 player) {
        PlayerJobsData data = this.persistenceService.getOrLoad(player.method_5667());
        return this.requestLeave(player, data.activeProfession);
    }

    public LeaveResult requestLeave(class_3222 player, String professionId) {
        PlayerJobsData data = this.persistenceService.getOrLoad(player.method_5667());
        String targetProfession = this.resolveActiveProfession(data, professionId);
        if (targetProfession == null) {
            return LeaveResult.failure("jobs_cobb.error.no_active_job");
        }
        // Without typed confirmation the leave is charged and applied immediately.
        if (!this.configService.getConfig().professionReset.requireTypedConfirmation) {
            return this.leaveNow(player, targetProfession, this.configService.getConfig().professionReset.confirmationText);
        }
        this.pendingLeaves.put(player.method_5667(), new PendingLeave(targetProfession, System.currentTimeMillis()));
        // The quoted cost is computed now, but leaveNow recomputes it from the leave count when
        // the charge actually happens.
        return LeaveResult.pending(targetProfession, this.getLeaveCost(data));
    }

    /**
     * No profession id is passed; the one stored in the pending entry is used. If that profession
     * is no longer active, resolveActiveProfession substitutes the first active one.
     */
    public LeaveResult confirmLeave(class_3222 player, String typedConfirmation) {
        PlayerJobsData data = this.persistenceService.getOrLoad(player.method_5667());
        PendingLeave pendingLeave = this.pendingLeaves.get(player.method_5667());
        if (pendingLeave == null || this.isExpired(pendingLeave.createdAtMillis)) {
            this.pendingLeaves.remove(player.method_5667());
            return LeaveResult.failure("jobs_cobb.error.leave_confirmation_invalid");
        }
        String targetProfession = this.resolveActiveProfession(data, pendingLeave.professionId);
        if (targetProfession == null) {
            this.pendingLeaves.remove(player.method_5667());
            return LeaveResult.failure("jobs_cobb.error.no_active_job");
        }
        JobsConfig.ProfessionReset reset = this.configService.getConfig().professionReset;
        // A wrong text keeps the pending entry, so the player can retype it before the window
        // closes.
        if (reset.requireTypedConfirmation && !this.isValidLeaveConfirmation(reset, typedConfirmation)) {
            return LeaveResult.failure("jobs_cobb.error.confirmation_text_invalid");
        }
        return this.leaveNow(player, targetProfession, typedConfirmation);
    }

    private LeaveResult leaveNow(class_3222 player, String professionId, String typedConfirmation) {
        PlayerJobsData data = this.persistenceService.getOrLoad(player.method_5667());
        JobsConfig.ProfessionReset reset = this.configService.getConfig().professionReset;
        // Example: leaveCost 100, leaveCostIncrement 50 and two earlier leaves give 100 + 2 * 50 =
        // 200.
        BigDecimal cost = BigDecimal.valueOf(this.getLeaveCost(data));
        if (!CobblemonEconomy.getEconomyManager().subtractBalance(player.method_5667(), cost)) {
            return LeaveResult.failure("jobs_cobb.error.insufficient_balance_leave");
        }

        String previousProfession = this.resolveActiveProfession(data, professionId);
        if (previousProfession == null) {
            return LeaveResult.failure("jobs_cobb.error.no_active_job");
        }
        // Creates empty progress if none exists, so the reset flags below always have an object to
        // act on.
        ProfessionProgress progress = data.professionData.computeIfAbsent(previousProfession, ignored -> new ProfessionProgress());
        // Deposited resources and level progress are cleared independently, each by its own config
        // flag.
        if (reset.deleteDepositedResourcesOnLeave) {
            progress.depositedResources.clear();
        }
        // Level returns to 1 with zero current and total XP, and objective progress is emptied as
        // well.
        if (reset.resetProgressOnLeave) {
            progress.level = 1;
            progress.currentXp = 0L;
            progress.totalXp = 0L;
            progress.objectiveProgress.clear();
        }
        data.deactivateProfession(previousProfession);
        ProfessionLeaveCallback.EVENT.invoker().onLeave(player, previousProfession);
        // Raising the count makes each following leave cost one more increment.
        data.professionLeaveCount++;
        this.pendingLeaves.remove(player.method_5667());
        this.persistenceService.save(player.method_5667());
        return LeaveResult.success(previousProfession);
    }

    public PlayerJobsData getPlayerData(UUID playerUuid) {
        return this.persistenceService.getOrLoad(playerUuid);
    }

    /**
     * Missing progress is created but not saved here, and daily counters are reset through
     * LevelingService before the object is returned.
     */
    public ProfessionProgress getProgress(UUID playerUuid, String professionId) {
        PlayerJobsData data = this.persistenceService.getOrLoad(playerUuid);
        ProfessionProgress progress = data.professionData.computeIfAbsent(professionId, ignored -> new ProfessionProgress());
        this.levelingService.resetDailyIfNeeded(progress);
        return progress;
    }

    public List<String> getActiveProfessions(UUID playerUuid) {
        return this.persistenceService.getOrLoad(playerUuid).normalizedActiveProfessions();
    }

    public void addXp(class_3222 player, String professionId, long xp) {
        ProfessionProgress progress = this.getProgress(player.method_5667(), professionId);
        // The granted amount can differ from the requested xp; only the granted value is reported
        // to the player.
        long granted = this.levelingService.addXp(player, professionId, progress, xp);
        JobsConfig.ProfessionDefinition profession = this.configService.getConfig().professions.get(professionId);
        this.sendXpFeedback(player, profession, professionId, granted);
        this.persistenceService.save(player.method_5667());
    }

    public void sendXpFeedback(class_3222 player, JobsConfig.ProfessionDefinition profession, String professionId, long grantedXp) {
        // Zero or negative grants send nothing.
        if (grantedXp <= 0L) {
            return;
        }
        // Falls back to the raw id when the profession is unknown or its display name is null or
        // blank.
        String displayName = profession == null || profession.displayName == null || profession.displayName.isBlank()
                ? professionId
                : profession.displayName;
        // The translation key is built from the id, for example "mining" gives
        // jobs_cobb.profession.mining.name, and is sent with displayName alongside.
        String key = "jobs_cobb.profession." + professionId + ".name";
        // Prefer the client popup; fall back to a chat message for clients without the payload
        if (ServerPlayNetworking.canSend(player, JobXpPopupPayload.TYPE)) {
            ServerPlayNetworking.send(player, new JobXpPopupPayload(grantedXp, key, displayName));
        } else {
            player.method_43496(class_2561.method_43469("jobs_cobb.message.job_xp_gain_named", grantedXp, class_2561.method_48321(key, displayName)));
        }
    }

    /**
     * Only checks that the id exists in the config; it ignores enabled, the active cap, cost,
     * confirmation and the join event, and returns false for unknown ids.
     */
    public boolean setProfession(class_3222 player, String professionId) {
        if (!this.configService.getConfig().professions.containsKey(professionId)) {
            return false;
        }
        PlayerJobsData data = this.persistenceService.getOrLoad(player.method_5667());
        data.activateProfession(professionId);
        data.professionData.computeIfAbsent(professionId, ignored -> new ProfessionProgress());
        this.persistenceService.save(player.method_5667());
        return true;
    }

    /**
     * Replaces stored progress with a fresh object and deactivates the profession, without
     * charging, firing the leave event or raising the leave count.
     */
    public void resetProfession(class_3222 player, String professionId) {
        PlayerJobsData data = this.persistenceService.getOrLoad(player.method_5667());
        data.professionData.put(professionId, new ProfessionProgress());
        if (data.isProfessionActive(professionId)) {
            data.deactivateProfession(professionId);
        }
        this.persistenceService.save(player.method_5667());
    }

    public long getLeaveCost(PlayerJobsData data) {
        JobsConfig.ProfessionReset reset = this.configService.getConfig().professionReset;
        // The cost grows linearly with professionLeaveCount: base leaveCost plus one
        // leaveCostIncrement per earlier leave.
        return reset.leaveCost + data.professionLeaveCount * reset.leaveCostIncrement;
    }

    private boolean isExpired(long createdAtMillis) {
        return System.currentTimeMillis() - createdAtMillis > CONFIRMATION_WINDOW_MILLIS;
    }

    private int maxActiveProfessions() {
        // A configured value of 0 or below still allows one active profession.
        return Math.max(1, this.configService.getConfig().professionSelection.maxActiveProfessions);
    }

    /**
     * Returns the requested id when it is non-blank and active, else the first active profession,
     * else null. Example: active [a, b] with "c" gives "a"; an empty list gives null.
     */
    private String resolveActiveProfession(PlayerJobsData data, String professionId) {
        List<String> activeProfessions = data.normalizedActiveProfessions();
        if (professionId != null && !professionId.isBlank() && activeProfessions.contains(professionId)) {
            return professionId;
        }
        return activeProfessions.isEmpty() ? null : activeProfessions.get(0);
    }

    private boolean isValidLeaveConfirmation(JobsConfig.ProfessionReset reset, String typedConfirmation) {
        // An exact, case-sensitive match with the configured text is always accepted.
        if (reset.confirmationText.equals(typedConfirmation)) {
            return true;
        }
        // With the default confirmation text, translated variants are accepted as well
        return JobsConfig.ProfessionReset.DEFAULT_CONFIRMATION_TEXT.equals(reset.confirmationText) && LOCALIZED_DEFAULT_CONFIRMATIONS.contains(typedConfirmation);
    }

    /**
     * Holds the requested profession and creation time so confirmJoin can check both the id and
     * expiry.
     */
    private record PendingJoin(String professionId, long createdAtMillis) {
    }

    /**
     * Holds the resolved target profession and creation time for confirmLeave.
     */
    private record PendingLeave(String professionId, long createdAtMillis) {
    }

    /**
     * Pending carries the join cost and an empty message key, success carries cost 0, and failure
     * carries only the message key; string fields are empty, never null, from these factories.
     */
    public record JoinResult(boolean success, boolean pending, String messageKey, String professionDisplayName, long cost) {
        public static JoinResult pending(String displayName, long cost) {
            return new JoinResult(false, true, "", displayName, cost);
        }

        public static JoinResult success(String displayName) {
            return new JoinResult(true, false, "", displayName, 0L);
        }

        public static JoinResult failure(String message) {
            return new JoinResult(false, false, message, "", 0L);
        }
    }

    /**
     * Same layout as JoinResult, but with the profession id in place of a display name.
     */
    public record LeaveResult(boolean success, boolean pending, String messageKey, String professionId, long cost) {
        public static LeaveResult pending(String professionId, long cost) {
            return new LeaveResult(false, true, "", professionId, cost);
        }

        public static LeaveResult success(String professionId) {
            return new LeaveResult(true, false, "", professionId, 0L);
        }

        public static LeaveResult failure(String message) {
            return new LeaveResult(false, false, message, "", 0L);
        }
    }
}
