/*
 * Drives the /jobsadmin commands through TestGame's shared server, then checks the chat lines they
 * answer with and the stored progress, balances and files they change. Tests that change the
 * config file or the global XP multiplier put them back in finally blocks, because later tests run
 * against the same game.
 */
package torterix.mc.jobs_cobb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static torterix.mc.jobs_cobb.TestGame.balance;
import static torterix.mc.jobs_cobb.TestGame.dataDirectory;
import static torterix.mc.jobs_cobb.TestGame.launcher;
import static torterix.mc.jobs_cobb.TestGame.messages;
import static torterix.mc.jobs_cobb.TestGame.newPlayer;
import static torterix.mc.jobs_cobb.TestGame.objective;
import static torterix.mc.jobs_cobb.TestGame.progress;
import static torterix.mc.jobs_cobb.TestGame.restoreConfig;
import static torterix.mc.jobs_cobb.TestGame.run;

import torterix.mc.jobs_cobb.model.ProfessionProgress;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class AdminCommandsTest {
    @Test
    void reloadAppliesAChangedConfigAndBackupCopiesThePlayers() throws Exception {
        class_3222 player = newPlayer();
        Path configFile = dataDirectory().resolve("config.json");
        // The config file on disk is edited and reloaded. Afterwards the original text is written
        // back and restoreConfig applied, so the renamed farmer does not reach other tests.
        String original = Files.readString(configFile);
        try {
            JsonObject config = JsonParser.parseString(original).getAsJsonObject();
            config.getAsJsonObject("professions").getAsJsonObject("farmer").addProperty("displayName", "Grower");
            Files.writeString(configFile, config.toString());
            assertEquals(List.of("Jobs config reloaded."), run("/jobsadmin reload"));
            assertTrue(run("/job list").contains("- farmer : Grower"));
        } finally {
            Files.writeString(configFile, original);
            restoreConfig();
        }

        // Setting a profession gives the player stored data, so the backup has a per-player file
        // to check.
        run("/jobsadmin setprofession " + player.method_7334().getName() + " miner");
        List<String> backup = run("/jobsadmin backup");
        // The folder path is read from the first answer line, after its "Backup created: " prefix.
        // Each player's file is named by their id followed by .json.
        Path folder = Path.of(backup.get(0).substring("Backup created: ".length()));
        assertTrue(Files.exists(folder.resolve(player.method_5667() + ".json")));
    }

    @Test
    void onlyPermittedPlayersSeeJobsadmin() {
        newPlayer();
        // guest joins with 0 as its second argument. For that player /jobsadmin is reported as
        // unknown, and completing "jobs" offers only "jobs", so the admin command is hidden rather
        // than just refused.
        class_3222 guest = launcher().server.join("guest", 0);
        launcher().server.method_3734().method_44252(guest.method_5671(), "/jobsadmin reload");
        assertEquals(List.of("Unknown or incomplete command"), messages(guest));
        List<String> suggestions = launcher().server.method_3734().getDispatcher()
                .getCompletionSuggestions("jobs", guest.method_5671()).join().getList();
        assertEquals(List.of("jobs"), suggestions);
    }

    @Test
    void xpLevelObjectiveTriggerAndTierCommands() {
        class_3222 player = newPlayer();
        String name = player.method_7334().getName();
        // Adding 350 XP from level 1 ends at level 2 with 250 left over, so the first level took
        // 100.
        assertEquals(List.of("XP added."), run("/jobsadmin addxp " + name + " miner 350"));
        ProfessionProgress progress = progress(player, "miner");
        assertEquals(2, progress.level);
        assertEquals(250, progress.currentXp);

        // setlevel drops the 250 current XP and sets totalXp to the XP of the levels passed: 100
        // for level 1 plus 273 for level 2.
        assertEquals(List.of("Level set."), run("/jobsadmin setlevel " + name + " miner 3"));
        assertEquals(3, progress.level);
        assertEquals(0, progress.currentXp);
        assertEquals(100 + 273, progress.totalXp);
        assertEquals(List.of("Integer must not be less than 1, found 0"), run("/jobsadmin setlevel " + name + " miner 0"));
        assertEquals(List.of("No player was found"), run("/jobsadmin setlevel nobody miner 2"));

        run("/jobsadmin setprofession " + name + " miner");
        // Five mine_blocks units move the tier 1 objective to 5 and add 10 XP, 2 per unit.
        assertEquals(List.of("Action mine_blocks recorded."), run("/jobsadmin trigger " + name + " mine_blocks 5"));
        assertEquals(5, objective(player, "miner", "miner_1:mine_blocks"));
        assertEquals(100 + 273 + 10, progress.totalXp);

        // The 80 requested is stored as 50, which is the objective's target.
        assertEquals(List.of("Objective updated."), run("/jobsadmin setobjective " + name + " miner mine_blocks 80"));
        assertEquals(50, objective(player, "miner", "miner_1:mine_blocks"));
        assertEquals(List.of("Unknown job or objective."), run("/jobsadmin setobjective " + name + " miner fly 1"));

        long before = balance(player);
        // Completing a tier answers with the reward line, the tier line and a final confirmation,
        // in that order, and pays 2,500.
        assertEquals(List.of("Reward received: Junior Miner rewards", "Tier completed: Tier 1. New grade: Junior Miner", "Tier completed."),
                run("/jobsadmin completeobjective " + name + " miner miner_1"));
        assertTrue(progress.completedObjectiveTiers.contains("miner_1"));
        assertEquals(before + 2_500, balance(player));
        assertEquals(List.of("Unknown job or tier."), run("/jobsadmin completeobjective " + name + " miner nope"));
    }

    @Test
    void professionResetDebugAndBoostCommands() {
        class_3222 player = newPlayer();
        String name = player.method_7334().getName();
        assertEquals(List.of("Job set."), run("/jobsadmin setprofession " + name + " ranger"));
        assertEquals(List.of("Unknown job."), run("/jobsadmin setprofession " + name + " baker"));
        run("/jobsadmin addxp " + name + " ranger 50");
        // debug prints the single active profession, the active list and the stored professions as
        // one line.
        assertEquals(List.of("activeProfession=ranger, activeProfessions=[ranger], professions=[ranger]"), run("/jobsadmin debug " + name));

        // reset both clears the profession's progress and removes it from the active jobs.
        assertEquals(List.of("Job progress reset."), run("/jobsadmin reset " + name + " ranger"));
        assertEquals(0, progress(player, "ranger").totalXp);
        assertFalse(Jobs_cobb.getProfessionService().getActiveProfessions(player.method_5667()).contains("ranger"));

        try {
            assertEquals(List.of("\u00a7aJobs XP multiplier set to x2.5"), run("/jobsadmin boost 2.5"));
            // Progress was just reset to 0, so 10 XP at x2.5 leaves totalXp at exactly 25.
            run("/jobsadmin addxp " + name + " ranger 10");
            assertEquals(25, progress(player, "ranger").totalXp);
            assertEquals(List.of("Double must not be less than 0.0, found -1.0"), run("/jobsadmin boost -1"));
        } finally {
            // The multiplier field is set back directly so that other tests earn XP at x1.
            Jobs_cobb.getLevelingService().globalEventMultiplier = 1.0;
        }
    }
}
