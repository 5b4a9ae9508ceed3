/*
 * Runs the player-facing /job commands and compares their chat answers word for word, along with
 * balances, active jobs and progress. It covers listing, joining and leaving with their costs and
 * confirmations, progress and objective reports, deposits, and tab completion. The one test that
 * turns confirmations off restores the config in a finally block.
 */
package torterix.mc.jobs_cobb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static torterix.mc.jobs_cobb.TestGame.activeJobs;
import static torterix.mc.jobs_cobb.TestGame.balance;
import static torterix.mc.jobs_cobb.TestGame.countIn;
import static torterix.mc.jobs_cobb.TestGame.newPlayer;
import static torterix.mc.jobs_cobb.TestGame.objective;
import static torterix.mc.jobs_cobb.TestGame.progress;
import static torterix.mc.jobs_cobb.TestGame.run;
import static torterix.mc.jobs_cobb.TestGame.setBalance;

import java.util.List;

import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class JobCommandsTest {
    @Test
    void listInfoAndActionsDescribeTheProfessions() {
        newPlayer();
        List<String> list = run("/job list");
        // There are ten lines: the header plus one line for each of the nine configured
        // professions.
        assertEquals(10, list.size());
        assertEquals(List.of("Available jobs:", "- miner : Miner"), list.subList(0, 2));
        assertEquals(List.of("Farmer - Grow, harvest and replant crops.", "- Tier 1 -> Junior Farmer",
                "- Tier 2 -> Farmer", "- Tier 3 -> Master Farmer"), run("/job info farmer"));
        assertEquals(List.of("Unknown job."), run("/job info baker"));

        List<String> menu = run("/job actions");
        assertEquals(List.of("Pick a job to see its actions:", "- Miner"), menu.subList(0, 2));
        // The picker also has a header and nine professions, and the farmer action list is ten
        // lines including its header.
        assertEquals(10, menu.size());
        List<String> actions = run("/job actions farmer");
        assertEquals("Actions for farmer:", actions.get(0));
        assertEquals(10, actions.size());
        assertTrue(actions.containsAll(List.of("- Harvest wheat: 2 XP", "- Harvest berries: 10 XP")));
        assertEquals(List.of("Unknown job."), run("/job actions baker"));
    }

    @Test
    void joinChargesTheCostOnConfirmAndRefusesAShortBalance() {
        class_3222 player = newPlayer();
        setBalance(player, 30_000);
        // Joining only announces the cost and a confirm command, and the balance is untouched
        // until the confirm.
        assertEquals(List.of("Joining Farmer costs 25000. Type /job confirm farmer within 60 seconds."), run("/job join farmer"));
        assertEquals(30_000, balance(player));
        // A confirm for a job with no pending join is refused.
        assertEquals(List.of("No pending join for this job, or it expired."), run("/job confirm miner"));
        run("/job join farmer");
        // The confirm takes the 25,000 cost, so 30,000 − 25,000 leaves 5,000.
        assertEquals(List.of("You joined Farmer."), run("/job confirm farmer"));
        assertEquals(5_000, balance(player));
        assertEquals(List.of("farmer"), activeJobs(player));
        assertEquals(List.of("You already have this job."), run("/job join farmer"));

        class_3222 poor = newPlayer();
        setBalance(poor, 1_000);
        // 1,000 is below the 25,000 cost, so the confirm fails and neither the balance nor the
        // jobs change.
        run("/job join miner");
        assertEquals(List.of("Not enough money to join this job."), run("/job confirm miner"));
        assertEquals(1_000, balance(poor));
        assertEquals(List.of(), activeJobs(poor));
    }

    @Test
    void leaveChargesTheCostResetsProgressAndRefusesAWrongText() {
        class_3222 player = newPlayer();
        setBalance(player, 200_000);
        run("/job join farmer");
        run("/job confirm farmer");
        run("/jobsadmin addxp " + player.method_7334().getName() + " farmer 500");
        // Levels are raised first so the leave can be seen resetting them.
        assertTrue(progress(player, "farmer").level > 1);

        // Leaving costs 50,000 and needs the configured text CONFIRM. A wrong text keeps both the
        // job and the pending leave, which the next confirm then uses.
        assertEquals(List.of("Leaving farmer costs 50000. Type /job confirmleave CONFIRM within 60 seconds."), run("/job leave"));
        assertEquals(List.of("Wrong confirmation text."), run("/job confirmleave NOPE"));
        assertEquals(List.of("farmer"), activeJobs(player));
        assertEquals(List.of("You left farmer."), run("/job confirmleave CONFIRM"));
        // Both costs are paid, 200,000 − 25,000 − 50,000 = 125,000, and farmer progress is back to
        // level 1 with 0 XP.
        assertEquals(200_000 - 25_000 - 50_000, balance(player));
        assertEquals(List.of(), activeJobs(player));
        assertEquals(1, progress(player, "farmer").level);
        assertEquals(0, progress(player, "farmer").totalXp);
        assertEquals(List.of("You have no active job."), run("/job leave"));
        // The pending leave was used up by the successful confirm.
        assertEquals(List.of("No pending leave, or it expired."), run("/job confirmleave CONFIRM"));
    }

    @Test
    void joinAndLeaveWithoutConfirmationAnswerAtOnce() {
        // With both confirmations off, join and leave each finish in one command and charge the
        // same costs.
        TestGame.config().professionSelection.requireConfirmation = false;
        TestGame.config().professionReset.requireTypedConfirmation = false;
        try {
            class_3222 player = newPlayer();
            setBalance(player, 100_000);
            assertEquals(List.of("You joined Farmer."), run("/job join farmer"));
            assertEquals(List.of("You left farmer."), run("/job leave farmer"));
            assertEquals(100_000 - 25_000 - 50_000, balance(player));
        } finally {
            TestGame.restoreConfig();
        }
    }

    @Test
    void progressObjectivesAndRewardsShowTheActiveJob() {
        class_3222 player = newPlayer();
        String name = player.method_7334().getName();
        for (String command : List.of("/job progress", "/job objectives", "/job rewards")) {
            assertEquals(List.of("You have no active job."), run(command));
        }
        run("/jobsadmin setprofession " + name + " farmer");
        run("/jobsadmin setobjective " + name + " farmer harvest_wheat 4");
        // A job set by admin starts at level 1 with the lowest grade label and no official grade,
        // and needs 100 XP for level 2.
        assertEquals(List.of("farmer: level 1, Novice I, official grade: No official grade", "XP: 0 / 100"), run("/job progress"));
        assertEquals(List.of("Current tier: Tier 1", "- harvest_wheat : 4 / 10 (Harvest 10 wheat)",
                "- deposit_wheat : 0 / 64 (Deposit 64 wheat)"), run("/job objectives"));
        assertEquals(List.of("- 2,500 pokedollars"), run("/job rewards"));

        // Completing all three tiers by command changes the official grade to Master Farmer while
        // the level stays 1, so tiers and levels are tracked separately.
        for (String tier : List.of("farmer_1", "farmer_2", "farmer_3")) {
            run("/jobsadmin completeobjective " + name + " farmer " + tier);
        }
        assertEquals("farmer: level 1, Novice I, official grade: Master Farmer", run("/job progress").get(0));
        assertEquals(List.of("All tiers completed!"), run("/job objectives"));
        assertEquals(List.of("All tiers are already completed."), run("/job rewards"));
    }

    @Test
    void depositTakesItemsAndRaisesProgressAndXp() {
        class_3222 player = newPlayer();
        run("/jobsadmin setprofession " + player.method_7334().getName() + " farmer");
        // With no wheat in the inventory, nothing is deposited.
        assertEquals(List.of("You have no matching items."), run("/job deposit deposit_wheat"));
        run("@give minecraft:wheat 100");
        // From 100 wheat only 64 are taken, the objective's target, at 2 XP each: that gives 128
        // XP and leaves 36 wheat. The count is also kept under the tier:objective key in
        // depositedResources.
        assertEquals(List.of("Deposited 64 items. Progress: 64 / 64, +128 XP."), run("/job deposit deposit_wheat"));
        assertEquals(36, countIn(player, "minecraft:wheat"));
        assertEquals(64, objective(player, "farmer", "farmer_1:deposit_wheat"));
        assertEquals(128, progress(player, "farmer").totalXp);
        assertEquals(64, progress(player, "farmer").depositedResources.get("farmer_1:deposit_wheat"));
        // A full objective and a non-deposit objective are both refused.
        assertEquals(List.of("This objective is already completed."), run("/job deposit deposit_wheat"));
        assertEquals(List.of("No such deposit objective in your current tier."), run("/job deposit harvest_wheat"));
    }

    @Test
    void tabCompletionOffersJobsObjectivesAndValues() {
        class_3222 player = newPlayer();
        String name = player.method_7334().getName();
        run("/jobsadmin setprofession " + name + " farmer");
        // farmer is already active, so only fisher is offered for "f", while leave offers only the
        // active farmer.
        assertEquals(List.of("fisher"), run("@suggest /job join f"));
        assertEquals(List.of("farmer"), run("@suggest /job leave "));
        // Objective ids come back sorted and joined by spaces on a single line.
        assertEquals(List.of("deposit_wheat harvest_apricorns harvest_berries harvest_carrots harvest_crops harvest_potatoes "
                + "harvest_wheat produce_pokemon_food replant_crops use_fertilizer"), run("@suggest /jobsadmin setobjective " + name + " farmer "));
        assertEquals(List.of("harvest_wheat"), run("@suggest /jobsadmin setobjective " + name + " farmer harvest_w"));
        run("/jobsadmin setobjective " + name + " farmer harvest_wheat 3");
        // The value suggestions are 0, the target 10 and the current value 3.
        assertEquals(List.of("0 10 3"), run("@suggest /jobsadmin setobjective " + name + " farmer harvest_wheat "));
    }
}
