/*
 * Turns a player's stored job data and the current config into a JobsMenuSnapshot and sends it to
 * that player as JSON inside an OpenJobsMenuPayload. openMenu sends the snapshot as it stands.
 * handleAction first runs a join, leave or deposit through ProfessionService or ObjectiveService,
 * then sends a snapshot built afterwards, so balance, active jobs and progress already show the
 * action's effect. buildSnapshot walks the configured professions, professionView fills each one
 * with leveling, grade and tier data, and objectiveView fills in the objectives of the current
 * tier.
 */
package torterix.mc.jobs_cobb.service;

import torterix.mc.jobs_cobb.config.JobsConfig;
import torterix.mc.jobs_cobb.model.JobsMenuSnapshot;
import torterix.mc.jobs_cobb.model.PlayerJobsData;
import torterix.mc.jobs_cobb.model.ProfessionProgress;
import torterix.mc.jobs_cobb.network.JobsMenuActionPayload;
import torterix.mc.jobs_cobb.network.OpenJobsMenuPayload;
import torterix.mc.jobs_cobb.util.JobsTranslations;

import com.cobblemon.economy.fabric.CobblemonEconomy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * Builds the menu snapshot from the other services and runs the menu's actions through them.
 */
public class JobsMenuService {
    /**
     * One Gson instance serializes every snapshot, so the client receives the whole menu state as
     * a single JSON string.
     */
    private static final Gson GSON = new GsonBuilder().create();

    private final ConfigService configService;
    private final ProfessionService professionService;
    private final ObjectiveService objectiveService;
    private final LevelingService levelingService;

    public JobsMenuService(ConfigService configService, ProfessionService professionService, ObjectiveService objectiveService, LevelingService levelingService) {
        this.configService = configService;
        this.professionService = professionService;
        this.objectiveService = objectiveService;
        this.levelingService = levelingService;
    }

    public void openMenu(class_3222 player) {
        this.send(player, this.buildSnapshot(player));
    }

    /**
     * The menu's dialogs are the player's confirmation, so a pending join or leave is confirmed
     * at once. Every action is answered with a fresh snapshot.
     */
    public void handleAction(class_3222 player, JobsMenuActionPayload payload) {
        // These are the values kept when the action name matches no case: an empty notice key
        // marked as success with no arguments, so the player still gets a fresh snapshot.
        String noticeKey = "";
        boolean noticeSuccess = true;
        List<String> noticeArgs = List.of();
        switch (payload.action()) {
            case "join" -> {
                // requestJoin may answer with a pending result when joining needs confirmation,
                // and confirmJoin then completes that join for the same profession id.
                ProfessionService.JoinResult result = this.professionService.requestJoin(player, payload.professionId());
                if (result.pending()) {
                    result = this.professionService.confirmJoin(player, payload.professionId());
                }
                noticeSuccess = result.success();
                noticeKey = noticeSuccess ? "jobs_cobb.command.joined" : result.messageKey();
                if (noticeSuccess) {
                    // On success the single argument is the name from
                    // JobsTranslations.professionName, given the id and the result's display name,
                    // turned into a plain string so it can travel in the JSON notice.
                    noticeArgs = List.of(JobsTranslations.professionName(payload.professionId(), result.professionDisplayName()).getString());
                }
            }
            case "leave" -> {
                ProfessionService.LeaveResult result = this.professionService.requestLeave(player, payload.professionId());
                if (result.pending()) {
                    // A pending leave is confirmed with the text the player typed in the menu, so
                    // a wrong text fails here and the notice carries the service's message key.
                    result = this.professionService.confirmLeave(player, payload.confirmationText());
                }
                noticeSuccess = result.success();
                noticeKey = noticeSuccess ? "jobs_cobb.command.left" : result.messageKey();
                if (noticeSuccess) {
                    // Unlike join, the leave notice argument is the raw profession id, so the
                    // player reads for example "You left farmer."
                    noticeArgs = List.of(result.professionId());
                }
            }
            case "deposit" -> {
                ObjectiveService.DepositResult result = this.objectiveService.deposit(player, payload.professionId(), payload.objectiveId(), payload.amount());
                noticeSuccess = result.success();
                noticeKey = noticeSuccess ? "jobs_cobb.command.deposit_success" : result.messageKey();
                if (noticeSuccess) {
                    // There are four arguments in this order: items removed, new progress, target
                    // and XP granted. Depositing 20 wheat toward 64 at 2 XP each gives 20, 20, 64,
                    // 40.
                    noticeArgs = List.of(String.valueOf(result.removed()), String.valueOf(result.progress()),
                            String.valueOf(result.target()), String.valueOf(result.grantedXp()));
                }
            }
            default -> {
            }
        }
        // The snapshot is built only after the action has run, so it carries the new balance and
        // job state, and the notice fields are set on top of it.
        JobsMenuSnapshot snapshot = this.buildSnapshot(player);
        snapshot.noticeKey = noticeKey;
        snapshot.noticeSuccess = noticeSuccess;
        snapshot.noticeArgs = new ArrayList<>(noticeArgs);
        this.send(player, snapshot);
    }

    private void send(class_3222 player, JobsMenuSnapshot snapshot) {
        ServerPlayNetworking.send(player, new OpenJobsMenuPayload(GSON.toJson(snapshot)));
    }

    private JobsMenuSnapshot buildSnapshot(class_3222 player) {
        JobsConfig config = this.configService.getConfig();
        // The player data is looked up by the id from method_5667, and normalizedActiveProfessions
        // feeds both the activeProfessionIds list and each profession's active flag.
        PlayerJobsData data = this.professionService.getPlayerData(player.method_5667());
        List<String> activeProfessions = data.normalizedActiveProfessions();

        JobsMenuSnapshot snapshot = new JobsMenuSnapshot();
        snapshot.playerName = player.method_7334().getName();
        // The balance is read from the economy at build time and sent as plain text, which the
        // menu shows as "123456 P" for a balance of 123,456.
        snapshot.balance = CobblemonEconomy.getEconomyManager().getBalance(player.method_5667()).toPlainString();
        snapshot.joinCost = config.professionSelection.joinCost;
        // Unlike the join cost above, which comes straight from config, the leave cost is computed
        // from the player's data.
        snapshot.leaveCost = this.professionService.getLeaveCost(data);
        snapshot.requireTypedLeaveConfirmation = config.professionReset.requireTypedConfirmation;
        snapshot.leaveConfirmationText = config.professionReset.confirmationText;
        // Same rule as the /job leave prompt: only the default text is shown in the player's language.
        snapshot.localizeLeaveConfirmationText = JobsConfig.ProfessionReset.DEFAULT_CONFIRMATION_TEXT.equals(config.professionReset.confirmationText);
        snapshot.activeProfessionId = data.activeProfession;
        snapshot.activeProfessionIds = new ArrayList<>(activeProfessions);
        snapshot.maxActiveProfessions = config.professionSelection.maxActiveProfessions;
        // Professions appear in the iteration order of config.professions, and a key whose
        // definition is null is left out of the menu.
        for (Map.Entry<String, JobsConfig.ProfessionDefinition> entry : config.professions.entrySet()) {
            if (entry.getValue() != null) {
                snapshot.professions.add(this.professionView(player, entry.getKey(), entry.getValue(), data, activeProfessions));
            }
        }
        return snapshot;
    }

    /**
     * A profession the player never joined is shown from a new progress that is not stored.
     */
    private JobsMenuSnapshot.ProfessionView professionView(class_3222 player, String professionId, JobsConfig.ProfessionDefinition definition,
                                                           PlayerJobsData data, List<String> activeProfessions) {
        ProfessionProgress progress = data.professionData.getOrDefault(professionId, new ProfessionProgress());
        // resetDailyIfNeeded runs before dailyXpEarned is copied, so the menu shows the daily
        // counter after any reset. For a joined profession this is the stored progress object
        // itself.
        this.levelingService.resetDailyIfNeeded(progress);
        LevelingService.GradeSnapshot grade = this.levelingService.getGrade(progress.level);
        String officialGradeTierId = this.objectiveService.getOfficialGradeTierId(professionId, progress);
        JobsConfig.ObjectiveTier currentTier = this.objectiveService.getCurrentTier(professionId, progress);

        JobsMenuSnapshot.ProfessionView view = new JobsMenuSnapshot.ProfessionView();
        view.id = professionId;
        view.nameKey = "jobs_cobb.profession." + professionId + ".name";
        view.descriptionKey = "jobs_cobb.profession." + professionId + ".description";
        view.displayName = definition.displayName;
        view.description = definition.description;
        view.enabled = definition.enabled;
        view.active = activeProfessions.contains(professionId);
        view.level = progress.level;
        view.currentXp = progress.currentXp;
        view.xpToNext = this.levelingService.xpNeededForNextLevel(professionId, progress.level);
        view.totalXp = progress.totalXp;
        view.dailyXpEarned = progress.dailyXpEarned;
        view.gradeLabel = grade.id();
        view.gradeTier = grade.tier();
        view.officialGrade = this.objectiveService.getOfficialGrade(professionId, progress);
        // A null official grade tier id means no grade has been earned yet, and it maps to the
        // shared key jobs_cobb.grade.none instead of a per-profession key.
        view.officialGradeKey = officialGradeTierId == null
                ? "jobs_cobb.grade.none"
                : "jobs_cobb.profession." + professionId + ".grade." + officialGradeTierId;
        view.totalTierCount = definition.tiers.size();
        // Only configured tiers are counted, so an id in completedObjectiveTiers that matches no
        // tier in definition.tiers adds nothing.
        view.completedTierCount = (int) definition.tiers.stream().filter(tier -> progress.completedObjectiveTiers.contains(tier.id)).count();
        // A null current tier, as when all tiers are complete, leaves the current tier fields
        // unset and currentObjectives empty.
        if (currentTier != null) {
            view.currentTierId = currentTier.id;
            view.currentTierName = currentTier.displayName;
            view.currentTierNameKey = "jobs_cobb.tier." + currentTier.id + ".name";
            view.nextOfficialGrade = currentTier.officialGrade;
            for (JobsConfig.ObjectiveDefinition objective : currentTier.objectives) {
                view.currentObjectives.add(this.objectiveView(player, professionId, currentTier, objective, progress));
            }
        }
        // specializations and specializationKeys are filled in step, so index i of one always
        // matches index i of the other.
        for (String specialization : definition.specializations) {
            view.specializations.add(specialization);
            view.specializationKeys.add("jobs_cobb.profession." + professionId + ".specialization." + specialization);
        }
        // Every configured tier is listed, whether it is done or not, and its grade key uses the
        // same pattern as officialGradeKey above.
        for (JobsConfig.ObjectiveTier tier : definition.tiers) {
            JobsMenuSnapshot.TierView tierView = new JobsMenuSnapshot.TierView();
            tierView.id = tier.id;
            tierView.displayNameKey = "jobs_cobb.tier." + tier.id + ".name";
            tierView.officialGradeKey = "jobs_cobb.profession." + professionId + ".grade." + tier.id;
            tierView.displayName = tier.displayName;
            tierView.officialGrade = tier.officialGrade;
            tierView.completed = progress.completedObjectiveTiers.contains(tier.id);
            tierView.rewardNotes = this.objectiveService.rewardDisplayLines(tier);
            view.tiers.add(tierView);
        }
        return view;
    }

    private JobsMenuSnapshot.ObjectiveView objectiveView(class_3222 player, String professionId, JobsConfig.ObjectiveTier tier,
                                                         JobsConfig.ObjectiveDefinition objective, ProfessionProgress progress) {
        JobsMenuSnapshot.ObjectiveView view = new JobsMenuSnapshot.ObjectiveView();
        view.id = objective.id;
        // Keys are built from ids alone. For farmer, tier farmer_1 and objective harvest_wheat
        // this gives jobs_cobb.profession.farmer.tier.farmer_1.objective.harvest_wheat.
        view.labelKey = "jobs_cobb.profession." + professionId + ".tier." + tier.id + ".objective." + objective.id;
        view.label = objective.label;
        view.trackingMode = objective.trackingMode;
        view.depositItem = objective.depositItem;
        view.current = this.objectiveService.getObjectiveProgress(professionId, tier.id, progress, objective);
        view.target = objective.target;
        // Only objectives with a non-blank depositItem count the player's inventory; for all
        // others inventoryCount keeps its default. The item string goes through
        // class_2960.method_60654 and class_7923.field_41178 before countItem receives it.
        if (objective.depositItem != null && !objective.depositItem.isBlank()) {
            view.inventoryCount = this.objectiveService.countItem(player, class_7923.field_41178.method_10223(class_2960.method_60654(objective.depositItem)));
        }
        view.xpPerUnit = objective.xpPerUnit;
        // An objective counts as complete at or past its target, so 64 of 64 is complete and 63 of
        // 64 is not.
        view.completed = view.current >= objective.target;
        view.rewardNotes = this.objectiveService.rewardDisplayLines(objective.rewards);
        return view;
    }
}
