/*
 * Checks how ProfessionService.addXp turns XP into levels and how the daily XP cap limits it,
 * using the shared TestGame. Each test edits the live config, which the test then restores. The
 * global event multiplier is held at 1.0 so that gains are not scaled, then put back.
 */
package torterix.mc.jobs_cobb.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static torterix.mc.jobs_cobb.TestGame.newPlayer;
import static torterix.mc.jobs_cobb.TestGame.progress;

import torterix.mc.jobs_cobb.Jobs_cobb;
import torterix.mc.jobs_cobb.TestGame;
import torterix.mc.jobs_cobb.api.events.ProfessionLevelUpCallback;
import torterix.mc.jobs_cobb.config.JobsConfig;
import torterix.mc.jobs_cobb.model.ProfessionProgress;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LevelingRulesTest {
    /**
     * The multiplier in force before each test, restored after it.
     */
    private double eventMultiplier;

    @BeforeEach
    void neutralMultiplier() {
        // Ensures the game, and with it the mod's services, exists before the leveling service is
        // read.
        TestGame.launcher();
        eventMultiplier = Jobs_cobb.getLevelingService().globalEventMultiplier;
        Jobs_cobb.getLevelingService().globalEventMultiplier = 1.0;
    }

    @AfterEach
    void restore() {
        Jobs_cobb.getLevelingService().globalEventMultiplier = eventMultiplier;
        TestGame.restoreConfig();
    }

    @Test
    void oneGainPassesSeveralLevelsAndKeepsTheRemainder() {
        JobsConfig.Leveling leveling = TestGame.config().leveling;
        leveling.baseXpPerLevel = 100;
        leveling.xpCurveExponent = 1.0;
        // Level n now needs 100 * n XP.
        class_3222 player = newPlayer();
        List<String> reached = new ArrayList<>();
        ProfessionLevelUpCallback.EVENT.register((who, job, level) -> {
            if (who == player) {
                reached.add(job + " " + level);
            }
        });

        // Adding 650 XP passes level 2 at 100, level 3 at 200 more and level 4 at 300 more, a
        // total of 600. Each level fires one event, and 50 is left towards level 5, which needs
        // 400.
        Jobs_cobb.getProfessionService().addXp(player, "miner", 650);
        ProfessionProgress progress = progress(player, "miner");
        assertEquals(List.of("miner 2", "miner 3", "miner 4"), reached);
        assertEquals(4, progress.level);
        assertEquals(50, progress.currentXp);
        assertEquals(650, progress.totalXp);

        // Landing exactly on a threshold reaches the level with nothing left over.
        Jobs_cobb.getProfessionService().addXp(player, "miner", 350);
        assertEquals(List.of("miner 2", "miner 3", "miner 4", "miner 5"), reached);
        assertEquals(5, progress.level);
        assertEquals(0, progress.currentXp);
    }

    @Test
    void dailyCapCutsGainsOnlyWhileTheLimitIsOn() {
        JobsConfig.AntiAbuse antiAbuse = TestGame.config().antiAbuse;
        // With a cap of 100, the two gains of 60 are cut to 100 in total, and a further 10 adds
        // nothing. Turning the limit off lets the next 30 through in full, from 100 to 130.
        antiAbuse.dailyXpCap = 100;
        class_3222 player = newPlayer();
        ProfessionService professions = Jobs_cobb.getProfessionService();

        professions.addXp(player, "fisher", 60);
        professions.addXp(player, "fisher", 60);
        assertEquals(100, progress(player, "fisher").totalXp);
        professions.addXp(player, "fisher", 10);
        assertEquals(100, progress(player, "fisher").totalXp);

        antiAbuse.enableDailyObjectiveContributionLimit = false;
        professions.addXp(player, "fisher", 30);
        assertEquals(130, progress(player, "fisher").totalXp);
    }
}
