/*
 * Checks how ConfigService repairs config.json when it loads it. The repairs cover clamped limits,
 * legacy tier money and notes, invalid objectives, tracking modes, note commands, missing
 * profession ids and missing action XP rules. The file is written back only when something
 * changed. Each test writes JSON into its own JUnit temp save folder and builds a new
 * ConfigService on a new MinecraftServer, apart from the shared TestGame.
 */
package torterix.mc.jobs_cobb.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import torterix.mc.jobs_cobb.config.JobsConfig;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigRulesTest {
    @TempDir
    Path saveDirectory;

    private Path configFile() {
        return saveDirectory.resolve("config").resolve("jobs-cobb").resolve("config.json");
    }

    /**
     * A null json leaves the existing file alone, so a second load can show whether an unchanged
     * file gets rewritten.
     */
    private JobsConfig load(String json) throws IOException {
        if (json != null) {
            Files.createDirectories(configFile().getParent());
            Files.writeString(configFile(), json);
        }
        return new ConfigService(new MinecraftServer(saveDirectory)).getConfig();
    }

    @Test
    void loadingRepairsLegacyAndInvalidEntries() throws IOException {
        JobsConfig config = load("""
                {"professionSelection": {"maxActiveProfessions": 0},
                 "professions": {"tester": {"id": "tester", "tiers": [{"id": "t1", "displayName": "First",
                     "moneyReward": 500, "rewardNotes": ["Hat", ""],
                     "objectives": [
                         {"id": "mine_blocks", "target": 5, "trackingMode": "deposit"},
                         {"id": "build_city", "target": 1},
                         {"id": " ", "target": 1},
                         {"target": 1},
                         null,
                         {"id": "custom", "target": 2, "rewards": [{"name": "Bonus", "commands": ["#Bonus hat", "say hi"]}]}
                     ]}]}}}
                """);
        // A maxActiveProfessions of 0 is raised to 1.
        assertEquals(1, config.professionSelection.maxActiveProfessions);
        JobsConfig.ObjectiveTier tier = config.professions.get("tester").tiers.get(0);
        // The legacy moneyReward of 500 and the non-blank rewardNotes move into one reward named
        // after the tier's displayName plus " rewards". The old fields are cleared, and the blank
        // note is dropped.
        assertEquals(0, tier.moneyReward);
        assertEquals(List.of(), tier.rewardNotes);
        assertEquals(1, tier.rewards.size());
        assertEquals("First rewards", tier.rewards.get(0).name);
        assertEquals(List.of(500L), tier.rewards.get(0).money);
        assertEquals(List.of("Hat"), tier.rewards.get(0).displayNotes);

        // The null entry, the objective with no id, the blank id and build_city are all dropped.
        // The unrecognised mode deposit on mine_blocks becomes action, and custom, which has no
        // mode, gets manual.
        assertEquals(List.of("mine_blocks", "custom"), tier.objectives.stream().map(objective -> objective.id).toList());
        assertEquals("action", tier.objectives.get(0).trackingMode);
        assertEquals("manual", tier.objectives.get(1).trackingMode);
        JobsConfig.RewardDefinition bonus = tier.objectives.get(1).rewards.get(0);
        // A command starting with # becomes a display note with the # removed, and it no longer
        // runs as a command.
        assertEquals(List.of("say hi"), bonus.commands);
        assertEquals(List.of("Bonus hat"), bonus.displayNotes);

        // The repaired config is saved: the dropped objective is gone and the raised limit is
        // stored.
        String written = Files.readString(configFile());
        assertFalse(written.contains("build_city"));
        assertTrue(written.contains("\"maxActiveProfessions\": 1"));
    }

    @Test
    void aProfessionWithoutAnIdTakesItsKey() throws IOException {
        // With no id given, the profession takes its map key, and this is saved to the file.
        JobsConfig config = load("""
                {"professions": {"baker": {"displayName": "Baker", "tiers": []}}}
                """);
        assertEquals("baker", config.professions.get("baker").id);
        assertTrue(Files.readString(configFile()).contains("\"id\": \"baker\""));
    }

    @Test
    void reloadingAnEmptyFileFailsAndKeepsThePreviousConfig() throws IOException {
        ConfigService service = new ConfigService(new MinecraftServer(saveDirectory));
        JobsConfig previous = service.getConfig();
        // An empty file makes reload throw IllegalStateException, and getConfig still returns the
        // same object as before.
        Files.writeString(configFile(), "");
        assertThrows(IllegalStateException.class, service::reload);
        assertSame(previous, service.getConfig());
    }

    @Test
    void missingActionXpRulesAreMergedAndTheFileIsRewrittenOnlyOnChange() throws IOException {
        // The file sets only mine_blocks, with xp 99. After loading, every rule key from the
        // bundled default config is present, mine_blocks keeps 99 with an empty detailXp map, and
        // legendary_ore gets 1500 and is written to the file.
        JobsConfig config = load("""
                {"actionXp": {"rules": {"mine_blocks": {"xp": 99}}}, "professions": {}}
                """);
        JobsConfig defaults;
        try (Reader reader = new InputStreamReader(
                ConfigRulesTest.class.getResourceAsStream("/jobs_cobb/default_config.json"), StandardCharsets.UTF_8)) {
            defaults = new Gson().fromJson(reader, JobsConfig.class);
        }
        assertEquals(defaults.actionXp.rules.keySet(), config.actionXp.rules.keySet());
        assertEquals(99, config.actionXp.rules.get("mine_blocks").xp);
        assertEquals(Map.of(), config.actionXp.rules.get("mine_blocks").detailXp);
        assertEquals(1500, config.actionXp.rules.get("legendary_ore").xp);
        assertTrue(Files.readString(configFile()).contains("\"legendary_ore\""));

        // The modification time is set to the epoch and the config is loaded again without writing
        // a new file; the unchanged time shows that a config needing no repair is not rewritten.
        FileTime untouched = FileTime.fromMillis(0);
        Files.setLastModifiedTime(configFile(), untouched);
        load(null);
        assertEquals(untouched, Files.getLastModifiedTime(configFile()));
    }
}
