/*
 * Checks the profession service's leave and join rules against the launcher's default miner,
 * farmer and fisher professions. Leaving is tested for its rising cost and for which parts of
 * progress the reset flags clear, with the flags toggled between three leaves by one player.
 * Joining is tested for the active-job limit being enforced both when a join is requested and when
 * it is confirmed, with the limit changed in between. Each test edits the shared config, and
 * restoreConfig runs after each one.
 */
package torterix.mc.jobs_cobb.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static torterix.mc.jobs_cobb.TestGame.balance;
import static torterix.mc.jobs_cobb.TestGame.newPlayer;
import static torterix.mc.jobs_cobb.TestGame.progress;
import static torterix.mc.jobs_cobb.TestGame.setBalance;

import torterix.mc.jobs_cobb.Jobs_cobb;
import torterix.mc.jobs_cobb.TestGame;
import torterix.mc.jobs_cobb.config.JobsConfig;
import torterix.mc.jobs_cobb.model.ProfessionProgress;

import java.util.List;
import java.util.Map;

import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ProfessionRulesTest {
    /**
     * Message key that both requestJoin and confirmJoin return when the active-job limit is
     * reached.
     */
    private static final String MAX_ACTIVE = "jobs_cobb.error.max_active_jobs";

    @BeforeEach
    void start() {
        TestGame.launcher();
    }

    @AfterEach
    void restore() {
        TestGame.restoreConfig();
    }

    /**
     * Joins miner, plants level 3, 500 xp, one objective count and one deposit, leaves, and
     * returns progress fetched again after leaving, so callers see what the leave kept.
     */
    private static ProfessionProgress leaveMinerWithProgress(class_3222 player) {
        ProfessionService professions = Jobs_cobb.getProfessionService();
        professions.setProfession(player, "miner");
        ProfessionProgress progress = progress(player, "miner");
        progress.level = 3;
        progress.totalXp = 500;
        progress.objectiveProgress.put("miner_1:mine_blocks", 5L);
        progress.depositedResources.put("miner_1:deposit_iron_ingots", 8L);
        // Needs the leave to finish at once, which holds because the test turns typed confirmation
        // off.
        assertTrue(professions.requestLeave(player, "miner").success());
        return progress(player, "miner");
    }

    @Test
    void eachLeaveCostsMoreAndResetsWhatTheFlagsSay() {
        JobsConfig.ProfessionReset reset = TestGame.config().professionReset;
        // Cost is 1000 plus 500 per earlier leave: 10000 falls to 9000, then to 7500 (1500), then
        // to 5500 (2000).
        reset.leaveCost = 1_000;
        reset.leaveCostIncrement = 500;
        reset.requireTypedConfirmation = false;
        class_3222 player = newPlayer();
        setBalance(player, 10_000);

        ProfessionProgress progress = leaveMinerWithProgress(player);
        assertEquals(9_000, balance(player));
        // Default flags wipe level, xp, objective progress and deposits.
        assertEquals(1, progress.level);
        assertEquals(0, progress.totalXp);
        assertEquals(Map.of(), progress.objectiveProgress);
        assertEquals(Map.of(), progress.depositedResources);

        // Progress survives this leave but deposits are still cleared, so deposit deletion follows
        // its own flag, not resetProgressOnLeave.
        reset.resetProgressOnLeave = false;
        progress = leaveMinerWithProgress(player);
        assertEquals(7_500, balance(player));
        assertEquals(3, progress.level);
        assertEquals(500, progress.totalXp);
        assertEquals(Map.of("miner_1:mine_blocks", 5L), progress.objectiveProgress);
        assertEquals(Map.of(), progress.depositedResources);

        reset.resetProgressOnLeave = true;
        // The reverse: progress is wiped while the 8 deposited iron ingots stay.
        reset.deleteDepositedResourcesOnLeave = false;
        progress = leaveMinerWithProgress(player);
        assertEquals(5_500, balance(player));
        assertEquals(1, progress.level);
        assertEquals(Map.of(), progress.objectiveProgress);
        assertEquals(Map.of("miner_1:deposit_iron_ingots", 8L), progress.depositedResources);

        // Three leaves are counted, and miner is no longer active after the last one.
        assertEquals(3, Jobs_cobb.getProfessionService().getPlayerData(player.method_5667()).professionLeaveCount);
        assertEquals(List.of(), Jobs_cobb.getProfessionService().getActiveProfessions(player.method_5667()));
    }

    @Test
    void activeJobLimitIsCheckedOnRequestAndAgainOnConfirm() {
        JobsConfig.ProfessionSelection selection = TestGame.config().professionSelection;
        selection.joinCost = 100;
        // Joins need a request and then a confirm, at 100 per joined profession.
        selection.requireConfirmation = true;
        class_3222 player = newPlayer();
        setBalance(player, 1_000);
        ProfessionService professions = Jobs_cobb.getProfessionService();

        professions.requestJoin(player, "miner");
        assertTrue(professions.confirmJoin(player, "miner").success());
        // With only miner active, farmer is already refused, so the default limit is one.
        assertEquals(MAX_ACTIVE, professions.requestJoin(player, "farmer").messageKey());

        selection.maxActiveProfessions = 2;
        assertTrue(professions.requestJoin(player, "farmer").pending());
        // Lowered after the request went through: the confirm checks the limit again and refuses,
        // and the balance shows only miner's 100 was taken.
        selection.maxActiveProfessions = 1;
        assertEquals(MAX_ACTIVE, professions.confirmJoin(player, "farmer").messageKey());
        assertEquals(900, balance(player));

        selection.maxActiveProfessions = 2;
        professions.requestJoin(player, "farmer");
        assertTrue(professions.confirmJoin(player, "farmer").success());
        // Active jobs come back as farmer then miner, not in join order.
        assertEquals(List.of("farmer", "miner"), professions.getActiveProfessions(player.method_5667()));
        assertEquals(800, balance(player));
        // Two active jobs now fill the raised limit of 2.
        assertEquals(MAX_ACTIVE, professions.requestJoin(player, "fisher").messageKey());
    }
}
