/*
 * Registers three command trees with Brigadier and implements each subcommand as a static handler
 * that reads the loaded JobsConfig and delegates to the services reached through Jobs_cobb: /jobs
 * opens a menu, /job holds the player subcommands and /jobsadmin the operator ones. Tab completion
 * goes through the suggest-prefixed providers, which gather ids from the live config or the
 * caller's PlayerJobsData and hand them to one shared case-insensitive prefix filter. Joining and
 * leaving take two steps: a request handler either prompts the player to run a confirm subcommand
 * or finishes at once, and both paths end in one shared answer method per action. Handlers return
 * 1 on success and 0 after reporting an error through method_9213.
 */
package torterix.mc.jobs_cobb.service;

import torterix.mc.jobs_cobb.Jobs_cobb;
import torterix.mc.jobs_cobb.config.JobsConfig;
import torterix.mc.jobs_cobb.model.PlayerJobsData;
import torterix.mc.jobs_cobb.model.ProfessionProgress;
import torterix.mc.jobs_cobb.util.JobsTranslations;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_3222;

public final class CommandService {
    /**
     * Only static members exist, so the constructor is private and never called here.
     */
    private CommandService() {
    }

    /**
     * Adds the three roots to the dispatcher. Brigadier enforces the argument minimums while
     * parsing, before any handler runs: amounts at least 1, levels at least 1, objective values at
     * least 0 and the boost multiplier at least 0.0. A lower typed value is a parse error, so the
     * handlers never see it.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("jobs")
                .executes(context -> openMenu(context.getSource())));

        // Every job, objective and tier argument is a single word (StringArgumentType.word), so an
        // id containing a space cannot be typed. The providers differ by subcommand: join hides
        // jobs the player already has, leave offers only active jobs. A bare leave passes an empty
        // id and leaves the choice of job to requestLeave.
        dispatcher.register(class_2170.method_9247("job")
                .then(class_2170.method_9247("list").executes(context -> listProfessions(context.getSource())))
                .then(class_2170.method_9247("info")
                        .then(class_2170.method_9244("job", StringArgumentType.word())
                                .suggests(CommandService::suggestProfessions)
                                .executes(context -> info(context.getSource(), StringArgumentType.getString(context, "job")))))
                .then(class_2170.method_9247("join")
                        .then(class_2170.method_9244("job", StringArgumentType.word())
                                .suggests(CommandService::suggestJoinableProfessions)
                                .executes(context -> requestJoin(context.getSource(), StringArgumentType.getString(context, "job")))))
                .then(class_2170.method_9247("confirm")
                        .then(class_2170.method_9244("job", StringArgumentType.word())
                                .suggests(CommandService::suggestProfessions)
                                .executes(context -> confirmJoin(context.getSource(), StringArgumentType.getString(context, "job")))))
                .then(class_2170.method_9247("leave")
                        .executes(context -> requestLeave(context.getSource(), ""))
                        .then(class_2170.method_9244("job", StringArgumentType.word())
                                .suggests(CommandService::suggestActiveProfessions)
                                .executes(context -> requestLeave(context.getSource(), StringArgumentType.getString(context, "job")))))
                .then(class_2170.method_9247("confirmleave")
                        .then(class_2170.method_9244("text", StringArgumentType.word())
                                .suggests(CommandService::suggestLeaveConfirmation)
                                .executes(context -> confirmLeave(context.getSource(), StringArgumentType.getString(context, "text")))))
                .then(class_2170.method_9247("progress").executes(context -> progress(context.getSource())))
                .then(class_2170.method_9247("objectives").executes(context -> objectives(context.getSource())))
                .then(class_2170.method_9247("rewards").executes(context -> rewards(context.getSource())))
                .then(class_2170.method_9247("deposit")
                        .then(class_2170.method_9244("objective", StringArgumentType.word())
                                .suggests(CommandService::suggestActiveDepositObjectives)
                                .executes(context -> deposit(context.getSource(), StringArgumentType.getString(context, "objective")))))
                .then(class_2170.method_9247("actions")
                        .executes(context -> actionsListMenu(context.getSource()))
                        .then(class_2170.method_9244("job", StringArgumentType.word())
                                .suggests(CommandService::suggestProfessions)
                                .executes(context -> actionsList(context.getSource(), StringArgumentType.getString(context, "job"))))));

        // The requires check sits on the root node, so every subcommand below inherits it: a
        // source failing method_9259(2) can neither see nor run any of them.
        dispatcher.register(class_2170.method_9247("jobsadmin")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9247("reload").executes(context -> reload(context.getSource())))
                .then(class_2170.method_9247("backup").executes(context -> backup(context.getSource())))
                .then(class_2170.method_9247("addxp")
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .then(class_2170.method_9244("job", StringArgumentType.word())
                                        .suggests(CommandService::suggestProfessions)
                                        .then(class_2170.method_9244("amount", LongArgumentType.longArg(1))
                                        .suggests(CommandService::suggestCommonAmounts)
                                                .executes(context -> addXp(
                                                        context.getSource(),
                                                        class_2186.method_9315(context, "player"),
                                                        StringArgumentType.getString(context, "job"),
                                                        LongArgumentType.getLong(context, "amount")))))))
                .then(class_2170.method_9247("setlevel")
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .then(class_2170.method_9244("job", StringArgumentType.word())
                                        .suggests(CommandService::suggestProfessions)
                                        .then(class_2170.method_9244("level", IntegerArgumentType.integer(1))
                                        .suggests(CommandService::suggestLevels)
                                                .executes(context -> setLevel(
                                                        context.getSource(),
                                                        class_2186.method_9315(context, "player"),
                                                        StringArgumentType.getString(context, "job"),
                                                        IntegerArgumentType.getInteger(context, "level")))))))
                .then(class_2170.method_9247("setobjective")
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .then(class_2170.method_9244("job", StringArgumentType.word())
                                        .suggests(CommandService::suggestProfessions)
                                        .then(class_2170.method_9244("objective", StringArgumentType.word())
                                        .suggests(CommandService::suggestObjectivesForJob)
                                                .then(class_2170.method_9244("value", LongArgumentType.longArg(0))
                                                .suggests(CommandService::suggestObjectiveValues)
                                                        .executes(context -> setObjective(
                                                                context.getSource(),
                                                                class_2186.method_9315(context, "player"),
                                                                StringArgumentType.getString(context, "job"),
                                                                StringArgumentType.getString(context, "objective"),
                                                                LongArgumentType.getLong(context, "value"))))))))
                .then(class_2170.method_9247("trigger")
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .then(class_2170.method_9244("objective", StringArgumentType.word())
                                        .suggests(CommandService::suggestTriggerObjectives)
                                        .then(class_2170.method_9244("amount", LongArgumentType.longArg(1))
                                        .suggests(CommandService::suggestCommonAmounts)
                                                .executes(context -> triggerObjective(
                                                        context.getSource(),
                                                        class_2186.method_9315(context, "player"),
                                                        StringArgumentType.getString(context, "objective"),
                                                        LongArgumentType.getLong(context, "amount")))))))
                .then(class_2170.method_9247("completeobjective")
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .then(class_2170.method_9244("job", StringArgumentType.word())
                                        .suggests(CommandService::suggestProfessions)
                                        .then(class_2170.method_9244("tier", StringArgumentType.word())
                                        .suggests(CommandService::suggestTiersForJob)
                                                .executes(context -> completeTier(
                                                        context.getSource(),
                                                        class_2186.method_9315(context, "player"),
                                                        StringArgumentType.getString(context, "job"),
                                                        StringArgumentType.getString(context, "tier")))))))
                .then(class_2170.method_9247("setprofession")
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .then(class_2170.method_9244("job", StringArgumentType.word())
                                        .suggests(CommandService::suggestProfessions)
                                        .executes(context -> setProfession(
                                                context.getSource(),
                                                class_2186.method_9315(context, "player"),
                                                StringArgumentType.getString(context, "job"))))))
                .then(class_2170.method_9247("reset")
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .then(class_2170.method_9244("job", StringArgumentType.word())
                                        .suggests(CommandService::suggestProfessions)
                                        .executes(context -> resetProfession(
                                                context.getSource(),
                                                class_2186.method_9315(context, "player"),
                                                StringArgumentType.getString(context, "job"))))))
                .then(class_2170.method_9247("debug")
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                        .executes(context -> debug(context.getSource(), class_2186.method_9315(context, "player")))))
                .then(class_2170.method_9247("boost")
                        .then(class_2170.method_9244("multiplier", DoubleArgumentType.doubleArg(0.0))
                            .executes(context -> {
                                double mult = DoubleArgumentType.getDouble(context, "multiplier");
                                // Any value from 0.0 upward is written straight into the leveling
                                // service field, so 0 is accepted as well. Like the other admin
                                // changes, the reply passes true as the second argument of
                                // method_9226.
                                Jobs_cobb.getLevelingService().globalEventMultiplier = mult;
                                context.getSource().method_9226(() -> class_2561.method_43470("\u00a7aJobs XP multiplier set to x" + mult), true);
                                return 1;
                            }))));
    }

    private static CompletableFuture<Suggestions> suggestProfessions(CommandContext<class_2168> context, SuggestionsBuilder builder) {
        // Passes enabledOnly as false, so disabled professions are offered too, as the info,
        // confirm and admin subcommands accept any configured id.
        return suggest(professionIds(false), builder);
    }

    private static CompletableFuture<Suggestions> suggestJoinableProfessions(CommandContext<class_2168> context, SuggestionsBuilder builder) {
        // The copy keeps config order while the player's active jobs are removed from it; only
        // enabled professions start in the set.
        LinkedHashSet<String> ids = new LinkedHashSet<>(professionIds(true));
        // A source that is not a player gives null; the removal is then skipped and every enabled
        // profession is offered.
        class_3222 player = playerOrNull(context);
        if (player != null) {
            PlayerJobsData data = Jobs_cobb.getProfessionService().getPlayerData(player.method_5667());
            ids.removeAll(data.normalizedActiveProfessions());
        }
        return suggest(ids, builder);
    }

    private static CompletableFuture<Suggestions> suggestActiveProfessions(CommandContext<class_2168> context, SuggestionsBuilder builder) {
        class_3222 player = playerOrNull(context);
        // Without a player there is no data to read, so nothing is suggested.
        if (player == null) {
            return suggest(List.of(), builder);
        }
        return suggest(Jobs_cobb.getProfessionService().getPlayerData(player.method_5667()).normalizedActiveProfessions(), builder);
    }

    private static CompletableFuture<Suggestions> suggestLeaveConfirmation(CommandContext<class_2168> context, SuggestionsBuilder builder) {
        LinkedHashSet<String> values = new LinkedHashSet<>();
        // The configured confirmation text is offered first when set; the three fixed words always
        // follow.
        String configured = Jobs_cobb.getConfigService().getConfig().professionReset.confirmationText;
        if (configured != null && !configured.isBlank()) {
            values.add(configured);
        }
        // The LinkedHashSet drops a repeat: a configured text of CONFIRM appears only once, in
        // first place.
        values.add("CONFIRMER");
        values.add("CONFIRM");
        values.add("CONFIRMAR");
        return suggest(values, builder);
    }

    private static CompletableFuture<Suggestions> suggestActiveDepositObjectives(CommandContext<class_2168> context, SuggestionsBuilder builder) {
        class_3222 player = playerOrNull(context);
        // A non-player source falls back to every deposit objective across all professions and
        // tiers.
        if (player == null) {
            return suggest(allObjectiveIds("deposit", false), builder);
        }
        PlayerJobsData data = Jobs_cobb.getProfessionService().getPlayerData(player.method_5667());
        List<String> activeProfessions = data.normalizedActiveProfessions();
        // A player with no active job gets no suggestions.
        if (activeProfessions.isEmpty()) {
            return suggest(List.of(), builder);
        }
        // Only the first active profession is consulted, and only the objectives of its current
        // tier with tracking mode deposit are offered.
        String professionId = activeProfessions.get(0);
        ProfessionProgress progress = Jobs_cobb.getProfessionService().getProgress(player.method_5667(), professionId);
        // If getCurrentTier returns null, objectiveIds(tier, ...) returns an empty list, so
        // nothing is suggested.
        JobsConfig.ObjectiveTier tier = Jobs_cobb.getObjectiveService().getCurrentTier(professionId, progress);
        return suggest(objectiveIds(tier, "deposit"), builder);
    }

    private static CompletableFuture<Suggestions> suggestObjectivesForJob(CommandContext<class_2168> context, SuggestionsBuilder builder) {
        // stringArgument yields an empty string while the job word is not yet parsed. profession
        // then returns null, and objective ids of every tracking mode from all professions are
        // offered instead.
        String professionId = stringArgument(context, "job");
        JobsConfig.ProfessionDefinition profession = profession(professionId);
        return suggest(profession == null ? allObjectiveIds(null, false) : objectiveIds(profession, null), builder);
    }

    private static CompletableFuture<Suggestions> suggestTriggerObjectives(CommandContext<class_2168> context, SuggestionsBuilder builder) {
        // Offers objective ids of every tracking mode from all professions plus the keys of the
        // action XP rules, deduplicated in first-seen order.
        return suggest(allObjectiveIds(null, true), builder);
    }

    private static CompletableFuture<Suggestions> suggestTiersForJob(CommandContext<class_2168> context, SuggestionsBuilder builder) {
        // As in suggestObjectivesForJob, an unknown or absent job falls back to the tier ids of
        // every profession.
        String professionId = stringArgument(context, "job");
        JobsConfig.ProfessionDefinition profession = profession(professionId);
        return suggest(profession == null ? allTierIds() : tierIds(profession), builder);
    }

    /**
     * Offers 0, the objective's target and the player's current value. With target 64 and current
     * 12 the list is "0", "64", "12". Equal values collapse, so a completed objective gives only
     * "0" and "64".
     */
    private static CompletableFuture<Suggestions> suggestObjectiveValues(CommandContext<class_2168> context, SuggestionsBuilder builder) {
        LinkedHashSet<String> values = new LinkedHashSet<>();
        values.add("0");
        String professionId = stringArgument(context, "job");
        String objectiveId = stringArgument(context, "objective");
        // The lookup is case-sensitive on both ids; no match leaves only "0" in the list.
        JobsConfig.ObjectiveDefinition objective = objective(professionId, objectiveId);
        if (objective != null) {
            values.add(Long.toString(objective.target));
            // The player comes from the player argument, not from the command source; an
            // unresolved selector gives null and skips the current-value entry.
            class_3222 player = commandPlayerOrNull(context, "player");
            if (player != null) {
                ProfessionProgress progress = Jobs_cobb.getProfessionService().getProgress(player.method_5667(), professionId);
                values.add(Long.toString(Jobs_cobb.getObjectiveService().getObjectiveProgress(professionId, progress, objectiveId)));
            }
        }
        return suggest(values, builder);
    }

    private static CompletableFuture<Suggestions> suggestCommonAmounts(CommandContext<class_2168> context, SuggestionsBuilder builder) {
        // Fixed values; suggest still filters them by what has been typed.
        return suggest(List.of("1", "10", "50", "100", "500", "1000", "5000", "10000"), builder);
    }

    private static CompletableFuture<Suggestions> suggestLevels(CommandContext<class_2168> context, SuggestionsBuilder builder) {
        return suggest(List.of("1", "5", "10", "25", "50", "75", "100"), builder);
    }

    /**
     * Keeps each value whose lower-cased text starts with the lower-cased remaining input. Typing
     * "Mi" gives remaining "mi", which matches "Miner" and "mining" but not "farmer". Null and
     * blank values are always skipped.
     */
    private static CompletableFuture<Suggestions> suggest(Iterable<String> values, SuggestionsBuilder builder) {
        String remaining = builder.getRemainingLowerCase();
        for (String value : values) {
            if (value != null && !value.isBlank() && value.toLowerCase(Locale.ROOT).startsWith(remaining)) {
                builder.suggest(value);
            }
        }
        return builder.buildFuture();
    }

    /**
     * Returns config keys in the map's iteration order. With enabledOnly true, a key with a null
     * definition or with enabled false is left out; with false, only null or blank keys are
     * dropped.
     */
    private static List<String> professionIds(boolean enabledOnly) {
        List<String> ids = new ArrayList<>();
        JobsConfig config = Jobs_cobb.getConfigService().getConfig();
        // A config without a professions map yields an empty list rather than failing.
        if (config.professions == null) {
            return ids;
        }
        for (Map.Entry<String, JobsConfig.ProfessionDefinition> entry : config.professions.entrySet()) {
            String id = entry.getKey();
            JobsConfig.ProfessionDefinition profession = entry.getValue();
            if (id != null && !id.isBlank() && (!enabledOnly || (profession != null && profession.enabled))) {
                ids.add(id);
            }
        }
        return ids;
    }

    private static List<String> allObjectiveIds(String trackingMode, boolean includeActionXpRules) {
        // The LinkedHashSet merges ids shared by several professions, keeping the first position
        // each was seen in.
        LinkedHashSet<String> ids = new LinkedHashSet<>();
        JobsConfig config = Jobs_cobb.getConfigService().getConfig();
        if (config.professions != null) {
            for (JobsConfig.ProfessionDefinition profession : config.professions.values()) {
                // A null trackingMode means no filter, so ids of every mode are collected.
                ids.addAll(objectiveIds(profession, trackingMode));
            }
        }
        // Action XP rule keys are added only when asked for, and only when both actionXp and its
        // rules map exist.
        if (includeActionXpRules && config.actionXp != null && config.actionXp.rules != null) {
            config.actionXp.rules.keySet().stream()
                    .filter(id -> id != null && !id.isBlank())
                    .forEach(ids::add);
        }
        // The result is a fresh list detached from the set.
        return new ArrayList<>(ids);
    }

    /**
     * Collects the objective ids of every tier in order, with duplicates across tiers merged.
     */
    private static List<String> objectiveIds(JobsConfig.ProfessionDefinition profession, String trackingMode) {
        LinkedHashSet<String> ids = new LinkedHashSet<>();
        // A null profession or tier list yields an empty list, which lets callers pass a lookup
        // result without checking it.
        if (profession == null || profession.tiers == null) {
            return new ArrayList<>(ids);
        }
        for (JobsConfig.ObjectiveTier tier : profession.tiers) {
            ids.addAll(objectiveIds(tier, trackingMode));
        }
        return new ArrayList<>(ids);
    }

    /**
     * Collects the ids of one tier's objectives, optionally limited to one tracking mode.
     */
    private static List<String> objectiveIds(JobsConfig.ObjectiveTier tier, String trackingMode) {
        LinkedHashSet<String> ids = new LinkedHashSet<>();
        if (tier == null || tier.objectives == null) {
            return new ArrayList<>(ids);
        }
        for (JobsConfig.ObjectiveDefinition objective : tier.objectives) {
            // Null objectives and null or blank ids are skipped, so every returned id is usable as
            // a suggestion.
            if (objective == null || objective.id == null || objective.id.isBlank()) {
                continue;
            }
            // The mode check ignores case, so "DEPOSIT" in the config matches "deposit". An
            // objective whose own mode is null never matches a non-null filter.
            if (trackingMode == null || trackingMode.equalsIgnoreCase(objective.trackingMode)) {
                ids.add(objective.id);
            }
        }
        return new ArrayList<>(ids);
    }

    /**
     * Merges the tier ids of all professions. A tier id used by several professions appears once.
     */
    private static List<String> allTierIds() {
        LinkedHashSet<String> ids = new LinkedHashSet<>();
        JobsConfig config = Jobs_cobb.getConfigService().getConfig();
        if (config.professions != null) {
            for (JobsConfig.ProfessionDefinition profession : config.professions.values()) {
                ids.addAll(tierIds(profession));
            }
        }
        return new ArrayList<>(ids);
    }

    /**
     * Unlike the other collectors this returns a plain list, so a repeated tier id within one
     * profession is kept twice.
     */
    private static List<String> tierIds(JobsConfig.ProfessionDefinition profession) {
        List<String> ids = new ArrayList<>();
        if (profession == null || profession.tiers == null) {
            return ids;
        }
        for (JobsConfig.ObjectiveTier tier : profession.tiers) {
            if (tier != null && tier.id != null && !tier.id.isBlank()) {
                ids.add(tier.id);
            }
        }
        return ids;
    }

    /**
     * Looks the id up as an exact, case-sensitive map key. Null or blank input and a missing map
     * all give null.
     */
    private static JobsConfig.ProfessionDefinition profession(String professionId) {
        if (professionId == null || professionId.isBlank()) {
            return null;
        }
        JobsConfig config = Jobs_cobb.getConfigService().getConfig();
        return config.professions == null ? null : config.professions.get(professionId);
    }

    /**
     * Returns the first objective with an equal id, searching tiers in config order, so an id
     * reused in a later tier resolves to the earlier one.
     */
    private static JobsConfig.ObjectiveDefinition objective(String professionId, String objectiveId) {
        JobsConfig.ProfessionDefinition profession = profession(professionId);
        // Any missing piece (unknown profession, no tiers, blank objective id) ends the search
        // with null.
        if (profession == null || profession.tiers == null || objectiveId == null || objectiveId.isBlank()) {
            return null;
        }
        for (JobsConfig.ObjectiveTier tier : profession.tiers) {
            if (tier == null || tier.objectives == null) {
                continue;
            }
            for (JobsConfig.ObjectiveDefinition objective : tier.objectives) {
                if (objective != null && objectiveId.equals(objective.id)) {
                    return objective;
                }
            }
        }
        return null;
    }

    /**
     * Reads a word argument during suggestion. Brigadier throws IllegalArgumentException when the
     * named argument has not been parsed yet, which is turned into an empty string here.
     */
    private static String stringArgument(CommandContext<class_2168> context, String name) {
        try {
            return StringArgumentType.getString(context, name);
        } catch (IllegalArgumentException exception) {
            return "";
        }
    }

    /**
     * Returns null instead of throwing when method_9207 raises CommandSyntaxException for the
     * source, letting providers handle console and non-player sources.
     */
    private static class_3222 playerOrNull(CommandContext<class_2168> context) {
        try {
            return context.getSource().method_9207();
        } catch (CommandSyntaxException exception) {
            return null;
        }
    }

    /**
     * Resolves a player selector argument, returning null both when the argument is absent
     * (IllegalArgumentException) and when it resolves to no valid player (CommandSyntaxException).
     */
    private static class_3222 commandPlayerOrNull(CommandContext<class_2168> context, String name) {
        try {
            return class_2186.method_9315(context, name);
        } catch (CommandSyntaxException | IllegalArgumentException exception) {
            return null;
        }
    }

    /**
     * Prints a header and then one line per configured profession, in map order and whatever its
     * enabled flag: its id followed by its translated name.
     */
    private static int listProfessions(class_2168 source) {
        source.method_9226(() -> class_2561.method_43471("jobs_cobb.command.jobs_available"), false);
        Jobs_cobb.getConfigService().getConfig().professions.values().forEach(profession ->
                source.method_9226(() -> class_2561
                        .method_43470("- " + profession.id + " : ")
                        .method_10852(JobsTranslations.professionName(profession.id, profession.displayName)), false));
        return 1;
    }

    /**
     * Prints one clickable line per enabled profession; disabled or null definitions are skipped.
     */
    private static int actionsListMenu(class_2168 source) {
        JobsConfig config = Jobs_cobb.getConfigService().getConfig();
        source.method_9226(() -> class_2561.method_43471("jobs_cobb.command.actions.select_job"), false);
        for (JobsConfig.ProfessionDefinition profession : config.professions.values()) {
            if (profession == null || !profession.enabled) {
                continue;
            }
            // The name is copied with method_27661 before styling. Each line carries a click event
            // holding the text "/job actions <id>" and a hover text, so clicking leads to
            // actionsList for that profession.
            source.method_9226(() -> class_2561.method_43470("- ")
                    .method_10852(JobsTranslations.professionName(profession.id, profession.displayName).method_27661().method_27694(style -> style
                            .method_10977(class_124.field_1075)
                            .method_30938(true)
                            .method_10958(new class_2558(class_2558.class_2559.field_11750, "/job actions " + profession.id))
                            .method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43471("jobs_cobb.command.actions.click_to_view"))))), false);
        }
        return 1;
    }

    /**
     * Reports the base XP of every action-tracked objective in the given profession.
     */
    private static int actionsList(class_2168 source, String professionId) {
        JobsConfig config = Jobs_cobb.getConfigService().getConfig();
        // The lookup is an exact, case-sensitive key match; a miss reports the missing-job error
        // and returns 0.
        JobsConfig.ProfessionDefinition profession = config.professions.get(professionId);
        if (profession == null) {
            source.method_9213(class_2561.method_43471("jobs_cobb.error.job_missing"));
            return 0;
        }

        source.method_9226(() -> class_2561.method_43469("jobs_cobb.command.actions.header", professionId), false);
        // A HashSet merges ids repeated across tiers, so each action is printed once, in no fixed
        // order.
        Set<String> actionIds = new HashSet<>();
        for (JobsConfig.ObjectiveTier tier : profession.tiers) {
            if (tier.objectives != null) {
                for (JobsConfig.ObjectiveDefinition obj : tier.objectives) {
                    // Only objectives whose mode is exactly "action" count here; this comparison
                    // is case-sensitive.
                    if ("action".equals(obj.trackingMode) && obj.id != null) {
                        actionIds.add(obj.id);
                    }
                }
            }
        }

        for (String actionId : actionIds) {
            // The default XP from the objective service is replaced by the xp of a matching action
            // XP rule when one exists. For example a default of 5 and a rule with xp 8 prints 8.
            long baseXp = Jobs_cobb.getObjectiveService().getDefaultXp(actionId);
            if (config.actionXp != null && config.actionXp.rules != null && config.actionXp.rules.containsKey(actionId)) {
                baseXp = config.actionXp.rules.get(actionId).xp;
            }

            // The message is built in a lambda, which can only capture an effectively final
            // variable, hence the copy of the reassigned baseXp.
            long finalBaseXp = baseXp;
            // The action name comes from the translation key "jobs_cobb.action." followed by the
            // action id.
            source.method_9226(() -> class_2561.method_43469(
                "jobs_cobb.command.actions.item",
                class_2561.method_43471("jobs_cobb.action." + actionId),
                finalBaseXp
            ), false);
        }
        return 1;
    }

    /**
     * method_9207 throws CommandSyntaxException for a source that is not a player; Brigadier then
     * reports that as the command's error.
     */
    private static int openMenu(class_2168 source) throws CommandSyntaxException {
        Jobs_cobb.getJobsMenuService().openMenu(source.method_9207());
        return 1;
    }

    /**
     * Prints the profession's name and description on one line, then one line per tier pairing the
     * tier name with its grade name for this profession.
     */
    private static int info(class_2168 source, String professionId) {
        // Disabled professions are shown too; only an unknown id is an error.
        JobsConfig.ProfessionDefinition profession = Jobs_cobb.getConfigService().getConfig().professions.get(professionId);
        if (profession == null) {
            source.method_9213(class_2561.method_43471("jobs_cobb.error.job_missing"));
            return 0;
        }
        source.method_9226(() -> JobsTranslations.professionName(profession.id, profession.displayName)
                .method_10852(class_2561.method_43470(" - "))
                .method_10852(JobsTranslations.professionDescription(profession.id, profession.description)), false);
        profession.tiers.forEach(tier -> source.method_9226(() -> class_2561
                .method_43470("- ")
                .method_10852(JobsTranslations.tierName(tier.id, tier.displayName))
                .method_10852(class_2561.method_43470(" -> "))
                .method_10852(JobsTranslations.gradeName(profession.id, tier.id, tier.officialGrade)), false));
        return 1;
    }

    private static int requestJoin(class_2168 source, String professionId) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        // The join service decides whether a confirmation step is needed; this handler only
        // formats the answer.
        ProfessionService.JoinResult result = Jobs_cobb.getProfessionService().requestJoin(player, professionId);
        // A result that is not pending, a join made at once when no confirmation is required or a
        // failure, is answered as confirmJoin answers.
        if (!result.pending()) {
            return answerJoin(source, professionId, result);
        }
        // The prompt passes the display name, the cost and the raw id, so the translation can show
        // the exact /job confirm command to type.
        source.method_9226(() -> class_2561.method_43469("jobs_cobb.command.join_confirm", JobsTranslations.professionName(professionId, result.professionDisplayName()), result.cost(), professionId), false);
        return 1;
    }

    private static int confirmJoin(class_2168 source, String professionId) throws CommandSyntaxException {
        // The confirmation is checked by the profession service against what requestJoin set up;
        // this handler only forwards the id and reports the result.
        class_3222 player = source.method_9207();
        return answerJoin(source, professionId, Jobs_cobb.getProfessionService().confirmJoin(player, professionId));
    }

    private static int answerJoin(class_2168 source, String professionId, ProfessionService.JoinResult result) {
        // A join is checked by success(), not pending(). A failure shows the result's message key.
        if (!result.success()) {
            source.method_9213(class_2561.method_43471(result.messageKey()));
            return 0;
        }
        // Success messages name the profession as requested, falling back to the display name held
        // in the result.
        source.method_9226(() -> class_2561.method_43469("jobs_cobb.command.joined", JobsTranslations.professionName(professionId, result.professionDisplayName())), false);
        return 1;
    }

    private static int requestLeave(class_2168 source, String professionId) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        // The id may be empty for a bare leave; the result names the profession actually chosen,
        // and the prompt and answer use that name rather than the argument.
        ProfessionService.LeaveResult result = Jobs_cobb.getProfessionService().requestLeave(player, professionId);
        // The leave prompt is sent only when the result is pending. It includes the cost and the
        // text the player must type. Any other result, a leave made at once when no typed
        // confirmation is required or a failure, is answered as confirmLeave answers.
        if (!result.pending()) {
            return answerLeave(source, result);
        }
        // The confirmation text shown matches what the player must type into confirmleave.
        String configuredConfirmation = Jobs_cobb.getConfigService().getConfig().professionReset.confirmationText;
        // When the configured text equals the built-in default, the prompt shows the translated
        // word from jobs_cobb.common.confirm; any other configured text is shown as typed. The
        // variable is an Object because it holds either a text component or a String.
        Object confirmationText = JobsConfig.ProfessionReset.DEFAULT_CONFIRMATION_TEXT.equals(configuredConfirmation) ? class_2561.method_43471("jobs_cobb.common.confirm") : configuredConfirmation;
        source.method_9226(() -> class_2561.method_43469("jobs_cobb.command.leave_confirm", result.professionId(), result.cost(), confirmationText), false);
        return 1;
    }

    private static int confirmLeave(class_2168 source, String typedConfirmation) throws CommandSyntaxException {
        // The typed word is passed unchanged; the service decides whether it matches, so case
        // handling is its concern.
        class_3222 player = source.method_9207();
        return answerLeave(source, Jobs_cobb.getProfessionService().confirmLeave(player, typedConfirmation));
    }

    private static int answerLeave(class_2168 source, ProfessionService.LeaveResult result) {
        // Failures show the translation key carried by the result and return 0.
        if (!result.success()) {
            source.method_9213(class_2561.method_43471(result.messageKey()));
            return 0;
        }
        // The success message uses the profession id from the result, so a bare leave still names
        // the job that was left.
        source.method_9226(() -> class_2561.method_43469("jobs_cobb.command.left", result.professionId()), false);
        return 1;
    }

    /**
     * Shows level, computed grade, official grade and XP toward the next level for the player's
     * active profession.
     */
    private static int progress(class_2168 source) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        PlayerJobsData data = Jobs_cobb.getProfessionService().getPlayerData(player.method_5667());
        // The returned list is discarded; the call is made before activeProfession is read, so any
        // adjustment it makes to the data is seen by the null check.
        data.normalizedActiveProfessions();
        if (data.activeProfession == null) {
            source.method_9213(class_2561.method_43471("jobs_cobb.error.no_active_job"));
            return 0;
        }
        ProfessionProgress progress = Jobs_cobb.getProfessionService().getProgress(player.method_5667(), data.activeProfession);
        // The grade comes from the level alone, whereas the official grade below comes from tier
        // progress, so the two can differ.
        LevelingService.GradeSnapshot grade = Jobs_cobb.getLevelingService().getGrade(progress.level);
        // The requirement depends on both the profession and the current level.
        long required = Jobs_cobb.getLevelingService().xpNeededForNextLevel(data.activeProfession, progress.level);
        String officialGrade = Jobs_cobb.getObjectiveService().getOfficialGrade(data.activeProfession, progress);
        String officialGradeTierId = Jobs_cobb.getObjectiveService().getOfficialGradeTierId(data.activeProfession, progress);
        // With no official grade tier, the grade is shown through the jobs_cobb.grade.none key
        // built with the raw grade string; otherwise it is translated per profession and tier.
        class_2561 officialGradeComponent = officialGradeTierId == null
                ? class_2561.method_48321("jobs_cobb.grade.none", officialGrade)
                : JobsTranslations.gradeName(data.activeProfession, officialGradeTierId, officialGrade);
        // The grade key is built from the grade id in lower case: an id of "EXPERT" gives
        // "jobs_cobb.grade.expert".
        source.method_9226(() -> class_2561.method_43469(
            "jobs_cobb.command.progress",
                JobsTranslations.professionName(data.activeProfession, data.activeProfession),
            progress.level,
                class_2561.method_43471("jobs_cobb.grade." + grade.id().toLowerCase(Locale.ROOT)),
            grade.tier(),
            officialGradeComponent), false);
        // A second line shows current XP against what the next level needs, for example "120 /
        // 300".
        source.method_9226(() -> class_2561.method_43469("jobs_cobb.command.xp_progress", progress.currentXp, required), false);
        return 1;
    }

    /**
     * Lists the objectives of the active profession's current tier with each one's progress and
     * target.
     */
    private static int objectives(class_2168 source) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        PlayerJobsData data = Jobs_cobb.getProfessionService().getPlayerData(player.method_5667());
        // Called before the active-profession check for the same reason as in progress.
        data.normalizedActiveProfessions();
        if (data.activeProfession == null) {
            source.method_9213(class_2561.method_43471("jobs_cobb.error.no_active_job"));
            return 0;
        }
        ProfessionProgress progress = Jobs_cobb.getProfessionService().getProgress(player.method_5667(), data.activeProfession);
        JobsConfig.ObjectiveTier tier = Jobs_cobb.getObjectiveService().getCurrentTier(data.activeProfession, progress);
        // A null current tier means there is nothing left to do; this is reported as a normal
        // message and still returns 1.
        if (tier == null) {
            source.method_9226(() -> class_2561.method_43471("jobs_cobb.message.all_tiers_validated"), false);
            return 1;
        }
        source.method_9226(() -> class_2561.method_43469("jobs_cobb.command.current_tier", JobsTranslations.tierName(tier.id, tier.displayName)), false);
        tier.objectives.forEach(objective -> {
            // Progress is read per objective using the tier id, so the value matches the tier
            // being shown.
            long current = Jobs_cobb.getObjectiveService().getObjectiveProgress(data.activeProfession, tier.id, progress, objective);
            // Each line reads like "- mine_stone : 12 / 64 (label)", with the label translated for
            // this profession and tier.
            source.method_9226(() -> class_2561
                    .method_43470("- " + objective.id + " : " + current + " / " + objective.target + " (")
                    .method_10852(JobsTranslations.objectiveLabel(data.activeProfession, tier.id, objective.id, objective.label))
                    .method_10852(class_2561.method_43470(")")), false);
        });
        return 1;
    }

    /**
     * Shows the reward lines of the active profession's current tier, each prefixed with "- ".
     */
    private static int rewards(class_2168 source) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        PlayerJobsData data = Jobs_cobb.getProfessionService().getPlayerData(player.method_5667());
        data.normalizedActiveProfessions();
        if (data.activeProfession == null) {
            source.method_9213(class_2561.method_43471("jobs_cobb.error.no_active_job"));
            return 0;
        }
        ProfessionProgress progress = Jobs_cobb.getProfessionService().getProgress(player.method_5667(), data.activeProfession);
        JobsConfig.ObjectiveTier tier = Jobs_cobb.getObjectiveService().getCurrentTier(data.activeProfession, progress);
        // With every tier done there are no rewards to show; the message uses an error key but is
        // sent as normal output and returns 1.
        if (tier == null) {
            source.method_9226(() -> class_2561.method_43471("jobs_cobb.error.all_tiers_completed"), false);
            return 1;
        }
        // The reward text is composed by the objective service; this handler only prefixes and
        // sends it.
        for (String line : Jobs_cobb.getObjectiveService().rewardDisplayLines(tier)) {
            source.method_9226(() -> class_2561.method_43470("- " + line), false);
        }
        return 1;
    }

    private static int deposit(class_2168 source, String objectiveId) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        // The deposit service receives the player and the typed objective id; the id is not
        // checked against the current tier here.
        ObjectiveService.DepositResult result = Jobs_cobb.getObjectiveService().deposit(player, objectiveId);
        if (!result.success()) {
            source.method_9213(class_2561.method_43471(result.messageKey()));
            return 0;
        }
        // Success reports the count removed, the new progress, the target and the XP granted, in
        // that order.
        source.method_9226(() -> class_2561.method_43469("jobs_cobb.command.deposit_success", result.removed(), result.progress(), result.target(), result.grantedXp()), false);
        return 1;
    }

    /**
     * Reloads the configuration and then the persistence storage mode, in that order, and
     * announces it with the true flag.
     */
    private static int reload(class_2168 source) {
        Jobs_cobb.getConfigService().reload();
        Jobs_cobb.getPersistenceService().reloadStorageMode();
        source.method_9226(() -> class_2561.method_43471("jobs_cobb.command.config_reloaded"), true);
        return 1;
    }

    private static int backup(class_2168 source) {
        // The path returned by backupAll is included in the reply so operators can find the
        // backup.
        Path path = Jobs_cobb.getPersistenceService().backupAll();
        source.method_9226(() -> class_2561.method_43469("jobs_cobb.command.backup_created", path), true);
        return 1;
    }

    private static int addXp(class_2168 source, class_3222 player, String professionId, long amount) {
        // The outcome of addXp is not checked; the success message is sent in every case.
        Jobs_cobb.getProfessionService().addXp(player, professionId, amount);
        source.method_9226(() -> class_2561.method_43471("jobs_cobb.command.xp_added"), true);
        return 1;
    }

    private static int setLevel(class_2168 source, class_3222 player, String professionId, int level) {
        // Progress is fetched for the given id and changed by the leveling service, then saved
        // explicitly through the persistence service before replying.
        ProfessionProgress progress = Jobs_cobb.getProfessionService().getProgress(player.method_5667(), professionId);
        Jobs_cobb.getLevelingService().setLevel(professionId, progress, level);
        Jobs_cobb.getPersistenceService().save(player.method_5667());
        source.method_9226(() -> class_2561.method_43471("jobs_cobb.command.level_set"), true);
        return 1;
    }

    private static int setObjective(class_2168 source, class_3222 player, String professionId, String objectiveId, long value) {
        // The objective service signals an unknown job or objective by returning false, which
        // becomes an error and a 0 result.
        if (!Jobs_cobb.getObjectiveService().setObjective(player, professionId, objectiveId, value)) {
            source.method_9213(class_2561.method_43471("jobs_cobb.error.objective_or_job_missing"));
            return 0;
        }
        source.method_9226(() -> class_2561.method_43471("jobs_cobb.command.objective_updated"), true);
        return 1;
    }

    private static int completeTier(class_2168 source, class_3222 player, String professionId, String tierId) {
        // A false return from completeTier becomes the tier-or-job-missing error.
        if (!Jobs_cobb.getObjectiveService().completeTier(player, professionId, tierId)) {
            source.method_9213(class_2561.method_43471("jobs_cobb.error.tier_or_job_missing"));
            return 0;
        }
        source.method_9226(() -> class_2561.method_43471("jobs_cobb.command.tier_completed"), true);
        return 1;
    }

    /**
     * Records action progress for the objective id without naming a profession; the last argument
     * is passed as 0L. The reply is sent whatever recordAction did.
     */
    private static int triggerObjective(class_2168 source, class_3222 player, String objectiveId, long amount) {
        Jobs_cobb.getObjectiveService().recordAction(player, objectiveId, amount, 0L);
        source.method_9226(() -> class_2561.method_43469("jobs_cobb.command.progress_triggered", objectiveId), true);
        return 1;
    }

    private static int setProfession(class_2168 source, class_3222 player, String professionId) {
        // A false return from setProfession is reported as a missing job.
        if (!Jobs_cobb.getProfessionService().setProfession(player, professionId)) {
            source.method_9213(class_2561.method_43471("jobs_cobb.error.job_missing"));
            return 0;
        }
        source.method_9226(() -> class_2561.method_43471("jobs_cobb.command.job_set"), true);
        return 1;
    }

    private static int resetProfession(class_2168 source, class_3222 player, String professionId) {
        // The reset is not checked; the reply is always the reset message.
        Jobs_cobb.getProfessionService().resetProfession(player, professionId);
        source.method_9226(() -> class_2561.method_43471("jobs_cobb.command.progress_reset"), true);
        return 1;
    }

    /**
     * Prints the stored active profession, the normalized active list and the keys of
     * professionData on one line.
     */
    private static int debug(class_2168 source, class_3222 player) {
        PlayerJobsData data = Jobs_cobb.getProfessionService().getPlayerData(player.method_5667());
        // The string is concatenated left to right, so activeProfession is read before
        // normalizedActiveProfessions is called and shows the value as it was before that call.
        source.method_9226(() -> class_2561.method_43470(
                "activeProfession=" + data.activeProfession +
                        ", activeProfessions=" + data.normalizedActiveProfessions() +
                        ", professions=" + data.professionData.keySet()), false);
        return 1;
    }
}
