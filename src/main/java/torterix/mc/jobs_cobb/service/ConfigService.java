/*
 * Loads the JSON config from config/jobs-cobb under the server's resolved directory. On first run
 * it copies the embedded default config and admin objectives guide into that folder. After Gson
 * parsing, normalizeConfig fills nulls, migrates legacy tier rewards, drops retired objectives and
 * forces automated ones to action tracking. mergeMissingDefaults then adds actionXp rules that
 * exist only in the embedded defaults. The file is rewritten only when either step reports a
 * change. The constructor calls reload, so getConfig returns a parsed config as soon as
 * construction succeeds.
 */
package torterix.mc.jobs_cobb.service;

import torterix.mc.jobs_cobb.Jobs_cobb;
import torterix.mc.jobs_cobb.config.JobsConfig;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

public class ConfigService {
    /**
     * The same pretty-printing Gson reads the file and writes it back, so a normalized file stays
     * indented.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Objectives with these ids are counted automatically. normalizeConfig sets their trackingMode
     * to "action" whatever the file says.
     */
    private static final Set<String> AUTOMATED_ACTION_OBJECTIVE_IDS = Set.of(
            "mine_blocks",
            "mine_ancient_debris",
            "legendary_ore",
            "place_blocks",
            "harvest_wheat",
            "harvest_carrots",
            "harvest_potatoes",
            "harvest_crops",
            "replant_crops",
            "harvest_berries",
            "harvest_apricorns",
            "produce_pokemon_food",
            "use_fertilizer",
            "fish_reels",
            "perfect_fishes",
            "capture_pokemon",
            "capture_shiny",
            "capture_paradox",
            "capture_ultra_beast",
            "capture_legendary",
            "capture_aquatic",
            "capture_shiny_aquatic",
            "capture_rare_aquatic",
            "capture_legendary_aquatic",
            "battle_wins",
            "breed_eggs",
            "hatch_eggs",
            "hatch_shiny",
            "obtain_5iv",
            "obtain_6iv",
            "obtain_hidden_ability",
            "competitive_pokemon",
            "revive_fossils",
            "scan_pokemon",
            "heal_pokemon",
            "pokedex_50",
            "pokedex_100",
            "unique_decor_blocks",
            "rare_decor_blocks",
            "craft_potions",
            "craft_super_potions",
            "craft_hyper_potions",
            "craft_status_heals",
            "craft_healing_items",
            "craft_full_heals",
            "craft_glass",
            "craft_bottles",
            "craft_pokeballs",
            "craft_components",
            "craft_special_pokeballs",
            "craft_premium_decor",
            "craft_advanced_pokeballs"
    );
    /**
     * Objectives with these ids are dropped from every tier during normalization. The file is then
     * rewritten without them.
     */
    private static final Set<String> REMOVED_BUILT_IN_OBJECTIVE_IDS = Set.of(
            "automated_farm",
            "find_treasures",
            "build_houses",
            "build_farm",
            "build_shop",
            "build_city",
            "build_contests",
            "giant_structure",
            "official_build_win",
            "complete_raids",
            "medical_deliveries",
            "premium_medical_deliveries",
            "medical_lab",
            "artisan_orders",
            "artisan_workshop",
            "premium_server_orders",
            "common_bounties",
            "targeted_captures",
            "biome_missions",
            "bounties",
            "rare_missions",
            "rare_targeted_captures",
            "event_hunts",
            "map_wild_area"
    );

    private final Path configDirectory;
    private final Path configFile;
    private final Path objectivesGuideFile;

    /**
     * Replaced with each parsed file. It is set before normalization, which then edits this same
     * object in place.
     */
    private JobsConfig config;

    public ConfigService(MinecraftServer server) {
        // Derives the folder from the server path, then the config file and guide inside it.
        this.configDirectory = server.method_27050(class_5218.field_24188).resolve("config").resolve("jobs-cobb");
        this.configFile = configDirectory.resolve("config.json");
        this.objectivesGuideFile = configDirectory.resolve("ADMIN_OBJECTIVES.md");
        reload();
    }

    public void reload() {
        try {
            Files.createDirectories(configDirectory);

            // Defaults are copied only when the file is missing, so an existing config is never
            // replaced here. Normalization may still rewrite it below.
            if (Files.notExists(configFile)) {
                writeDefaultConfig();
            }
            // The guide is handled on its own, so deleting it brings back a fresh copy on the next
            // reload without touching config.json.
            if (Files.notExists(objectivesGuideFile)) {
                writeAdminObjectivesGuide();
            }

            JobsConfig loadedConfig;
            try (BufferedReader reader = Files.newBufferedReader(configFile, StandardCharsets.UTF_8)) {
                loadedConfig = GSON.fromJson(reader, JobsConfig.class);
            }

            // Gson returns null for an empty file. That case is turned into an error instead of
            // leaving config null.
            if (loadedConfig == null) {
                throw new IllegalStateException("Config jobs-cobb vide");
            }
            this.config = loadedConfig;

            // Both steps always run. Either one reporting a change leads to a single write.
            boolean changed = normalizeConfig();
            if (mergeMissingDefaults()) {
                changed = true;
            }
            if (changed) {
                // Serializes the in-memory JobsConfig. Any JSON keys that JobsConfig does not
                // declare are ignored by Gson on reading, so they are not written back.
                Files.writeString(configFile, GSON.toJson(this.config), StandardCharsets.UTF_8);
                Jobs_cobb.LOGGER.info("Jobs Cobb config normalized at {}", configFile);
            }

            Jobs_cobb.LOGGER.info("Jobs Cobb config loaded from {}", configFile);
        } catch (Exception exception) {
            throw new IllegalStateException("Unable to load Jobs Cobb config", exception);
        }
    }

    public JobsConfig getConfig() {
        return config;
    }

    public Path getConfigDirectory() {
        return configDirectory;
    }

    /**
     * Files.copy without options fails if the target exists, so this runs only after the notExists
     * check.
     */
    private void writeDefaultConfig() throws IOException {
        try (InputStream input = ConfigService.class.getResourceAsStream("/jobs_cobb/default_config.json")) {
            if (input == null) {
                throw new IOException("Missing embedded default_config.json");
            }
            Files.copy(input, configFile);
        }
    }

    private void writeAdminObjectivesGuide() throws IOException {
        try (InputStream input = ConfigService.class.getResourceAsStream("/jobs_cobb/ADMIN_OBJECTIVES.md")) {
            if (input == null) {
                throw new IOException("Missing embedded ADMIN_OBJECTIVES.md");
            }
            Files.copy(input, objectivesGuideFile);
        }
    }

    /**
     * Parses the embedded default config again on each reload and adds any actionXp rule whose key
     * is missing from the loaded config. Rules already present are left as they are. If the
     * resource is missing or parsing fails, the error is swallowed and false is returned, so
     * merging never breaks a reload. For example, rules {a} with defaults {a, b} gain b and report
     * a change.
     */
    private boolean mergeMissingDefaults() {
        boolean changed = false;
        JobsConfig defaultConfig = null;
        try (InputStream input = ConfigService.class.getResourceAsStream("/jobs_cobb/default_config.json")) {
            if (input != null) {
                try (InputStreamReader reader = new InputStreamReader(input, StandardCharsets.UTF_8)) {
                    defaultConfig = GSON.fromJson(reader, JobsConfig.class);
                }
            }
        } catch (Exception ignored) {}

        if (defaultConfig == null) {
            return false;
        }

        // Merge actionXp rules
        if (defaultConfig.actionXp != null && defaultConfig.actionXp.rules != null) {
            // These null checks matter when normalizeConfig has not created the containers, and
            // they keep this method usable on its own.
            if (config.actionXp == null) {
                config.actionXp = new JobsConfig.ActionXp();
                changed = true;
            }
            if (config.actionXp.rules == null) {
                config.actionXp.rules = new LinkedHashMap<>();
                changed = true;
            }
            for (Map.Entry<String, JobsConfig.ActionXpRule> entry : defaultConfig.actionXp.rules.entrySet()) {
                if (!config.actionXp.rules.containsKey(entry.getKey())) {
                    config.actionXp.rules.put(entry.getKey(), entry.getValue());
                    changed = true;
                }
            }
        }

        return changed;
    }

    /**
     * Repairs the loaded config in place and reports whether anything changed. It creates missing
     * containers, raises maxActiveProfessions to 1 when it is zero or negative, and gives every
     * actionXp rule non-null detail, daily and daily-detail maps. Then it walks the professions:
     * an id is filled from its map key, null tiers become an empty list, and each tier's rewards
     * and objectives are cleaned. Null rules, professions and tiers are skipped rather than
     * removed.
     */
    private boolean normalizeConfig() {
        boolean changed = false;

        if (this.config.professionSelection == null) {
            this.config.professionSelection = new JobsConfig.ProfessionSelection();
            changed = true;
        }
        if (this.config.professionSelection.maxActiveProfessions <= 0) {
            this.config.professionSelection.maxActiveProfessions = 1;
            changed = true;
        }

        if (this.config.actionXp == null) {
            this.config.actionXp = new JobsConfig.ActionXp();
            changed = true;
        }
        if (this.config.actionXp.rules == null) {
            this.config.actionXp.rules = new LinkedHashMap<>();
            changed = true;
        }
        for (JobsConfig.ActionXpRule rule : this.config.actionXp.rules.values()) {
            if (rule == null) {
                continue;
            }
            if (rule.detailXp == null) {
                rule.detailXp = new LinkedHashMap<>();
                changed = true;
            }
            if (rule.dailyXp == null) {
                rule.dailyXp = new LinkedHashMap<>();
                changed = true;
            }
            if (rule.dailyDetailXp == null) {
                rule.dailyDetailXp = new LinkedHashMap<>();
                changed = true;
            }
        }

        if (this.config.professions == null) {
            this.config.professions = new LinkedHashMap<>();
            // With no professions there is nothing further to walk, and creating the map already
            // counts as a change.
            return true;
        }

        for (Map.Entry<String, JobsConfig.ProfessionDefinition> entry : this.config.professions.entrySet()) {
            JobsConfig.ProfessionDefinition profession = entry.getValue();
            if (profession == null) {
                continue;
            }

            if (profession.id == null || profession.id.isBlank()) {
                profession.id = entry.getKey();
                changed = true;
            }
            if (profession.tiers == null) {
                profession.tiers = List.of();
                changed = true;
                // A profession with null tiers gets an empty list and skips the tier loop.
                continue;
            }

            for (JobsConfig.ObjectiveTier tier : profession.tiers) {
                if (tier == null) {
                    continue;
                }
                if (normalizeRewards(tier)) {
                    changed = true;
                }

                List<JobsConfig.ObjectiveDefinition> normalizedObjectives = new ArrayList<>();
                // A null objective list is read as empty. tier.objectives is always replaced by a
                // new mutable list, even when no entry was dropped.
                List<JobsConfig.ObjectiveDefinition> currentObjectives = tier.objectives == null ? List.of() : tier.objectives;
                for (JobsConfig.ObjectiveDefinition objective : currentObjectives) {
                    // Objectives with no usable id are dropped, since nothing else can refer to
                    // them.
                    if (objective == null || objective.id == null || objective.id.isBlank()) {
                        changed = true;
                        continue;
                    }
                    if (REMOVED_BUILT_IN_OBJECTIVE_IDS.contains(objective.id)) {
                        changed = true;
                        continue;
                    }
                    if (objective.trackingMode == null || objective.trackingMode.isBlank()) {
                        objective.trackingMode = "manual";
                        changed = true;
                    }
                    // The check ignores case, so "ACTION" is kept as written, while "manual" or
                    // any other mode is overwritten.
                    if (AUTOMATED_ACTION_OBJECTIVE_IDS.contains(objective.id) && !"action".equalsIgnoreCase(objective.trackingMode)) {
                        objective.trackingMode = "action";
                        changed = true;
                    }
                    if (objective.rewards == null) {
                        objective.rewards = List.of();
                        changed = true;
                    } else if (normalizeRewardDefinitions(objective.rewards)) {
                        changed = true;
                    }
                    normalizedObjectives.add(objective);
                }
                if (normalizedObjectives.size() != currentObjectives.size()) {
                    changed = true;
                }
                tier.objectives = normalizedObjectives;
            }
        }

        return changed;
    }

    /**
     * Moves the legacy moneyReward and rewardNotes fields into RewardDefinition entries. With no
     * rewards and no legacy data, a null list becomes empty, which counts as a change, and an
     * empty list is left as it is. With no rewards but legacy data, one reward is built and the
     * method returns straight away. Otherwise legacy money and notes are appended to the first
     * reward, and all rewards then go through normalizeRewardDefinitions.
     */
    private boolean normalizeRewards(JobsConfig.ObjectiveTier tier) {
        boolean changed = false;
        boolean hasLegacyRewards = tier.moneyReward > 0L || (tier.rewardNotes != null && !tier.rewardNotes.isEmpty());
        if (tier.rewards == null || tier.rewards.isEmpty()) {
            if (!hasLegacyRewards) {
                if (tier.rewards == null) {
                    tier.rewards = List.of();
                    return true;
                }
                return false;
            }
            // Convert legacy moneyReward/rewardNotes into a single reward definition
            JobsConfig.RewardDefinition reward = new JobsConfig.RewardDefinition();
            // The name falls back from displayName to id to a generic label. For example, a blank
            // displayName with id "t1" gives "t1 rewards".
            String tierName = tier.displayName == null || tier.displayName.isBlank() ? tier.id : tier.displayName;
            reward.name = tierName == null || tierName.isBlank() ? "Tier rewards" : tierName + " rewards";
            if (tier.moneyReward > 0L) {
                // For example, moneyReward 500 becomes money [500]. The legacy field is cleared
                // below, so a second reload does not convert it again.
                reward.money = List.of(tier.moneyReward);
            }
            if (tier.rewardNotes != null && !tier.rewardNotes.isEmpty()) {
                reward.displayNotes = tier.rewardNotes.stream()
                        .filter(note -> note != null && !note.isBlank())
                        .toList();
            }
            tier.rewards = new ArrayList<>(List.of(reward));
            tier.moneyReward = 0L;
            tier.rewardNotes = List.of();
            return true;
        } else if (!tier.rewards.isEmpty() && tier.moneyReward > 0L) {
            JobsConfig.RewardDefinition firstReward = tier.rewards.get(0);
            if (firstReward != null) {
                List<Long> money = new ArrayList<>(firstReward.money == null ? List.of() : firstReward.money);
                money.add(tier.moneyReward);
                firstReward.money = money;
                tier.moneyReward = 0L;
                changed = true;
            }
        }
        // Notes are appended the same way with null and blank ones filtered out, and the legacy
        // list is cleared so they are not added twice.
        if (!tier.rewards.isEmpty() && tier.rewardNotes != null && !tier.rewardNotes.isEmpty()) {
            JobsConfig.RewardDefinition firstReward = tier.rewards.get(0);
            if (firstReward != null) {
                List<String> displayNotes = new ArrayList<>(firstReward.displayNotes == null ? List.of() : firstReward.displayNotes);
                tier.rewardNotes.stream()
                        .filter(note -> note != null && !note.isBlank())
                        .forEach(displayNotes::add);
                firstReward.displayNotes = displayNotes;
                tier.rewardNotes = List.of();
                changed = true;
            }
        }
        if (normalizeRewardDefinitions(tier.rewards)) {
            changed = true;
        }
        return changed;
    }

    /**
     * Replaces null name, displayNotes, money, items and commands with empty values. It then
     * cleans commands: null or blank ones are dropped, and any starting with '#' after trimming
     * becomes a display note with the '#' and surrounding spaces removed. For example, ["give x",
     * " # Bonus hat", ""] keeps ["give x"] and adds the note "Bonus hat".
     */
    private boolean normalizeRewardDefinitions(List<JobsConfig.RewardDefinition> rewards) {
        boolean changed = false;
        for (JobsConfig.RewardDefinition reward : rewards) {
            if (reward == null) {
                continue;
            }
            if (reward.name == null) {
                reward.name = "";
                changed = true;
            }
            if (reward.displayNotes == null) {
                reward.displayNotes = List.of();
                changed = true;
            }
            if (reward.money == null) {
                reward.money = List.of();
                changed = true;
            }
            if (reward.items == null) {
                reward.items = List.of();
                changed = true;
            }
            if (reward.commands == null) {
                reward.commands = List.of();
                changed = true;
            }
            if (!reward.commands.isEmpty()) {
                List<String> commands = new ArrayList<>();
                // Works on copies. They replace the reward's lists only when the command count
                // changed, which happens exactly when some entry was dropped or moved to the
                // notes.
                List<String> displayNotes = new ArrayList<>(reward.displayNotes);
                for (String command : reward.commands) {
                    if (command == null || command.isBlank()) {
                        changed = true;
                        continue;
                    }
                    String trimmed = command.trim();
                    // Commands starting with '#' are moved to the display notes
                    if (trimmed.startsWith("#")) {
                        String note = trimmed.substring(1).trim();
                        if (!note.isBlank()) {
                            displayNotes.add(note);
                        }
                        changed = true;
                        continue;
                    }
                    // Kept commands are stored with their original untrimmed text. Trimming is
                    // used only to detect the '#' prefix.
                    commands.add(command);
                }
                if (commands.size() != reward.commands.size()) {
                    reward.commands = commands;
                    reward.displayNotes = displayNotes;
                    changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * Builds an objective with the given id, label and target and the "action" tracking mode. All
     * other fields keep their JobsConfig defaults.
     */
    private JobsConfig.ObjectiveDefinition actionObjective(String id, String label, long target) {
        JobsConfig.ObjectiveDefinition objective = new JobsConfig.ObjectiveDefinition();
        objective.id = id;
        objective.label = label;
        objective.target = target;
        objective.trackingMode = "action";
        return objective;
    }
}
