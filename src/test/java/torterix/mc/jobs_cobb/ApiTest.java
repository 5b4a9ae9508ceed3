/*
 * Checks the public JobsCobbApi queries and actions, the JobsObjectiveHooks entry point and the
 * callback events against a live test game. Players are set up through /jobsadmin and /job
 * commands, and results are read back through TestGame helpers.
 */
package torterix.mc.jobs_cobb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static torterix.mc.jobs_cobb.TestGame.newPlayer;
import static torterix.mc.jobs_cobb.TestGame.objective;
import static torterix.mc.jobs_cobb.TestGame.progress;
import static torterix.mc.jobs_cobb.TestGame.run;

import torterix.mc.jobs_cobb.api.JobsCobbApi;
import torterix.mc.jobs_cobb.api.JobsObjectiveHooks;
import torterix.mc.jobs_cobb.api.events.ActionXpCallback;
import torterix.mc.jobs_cobb.api.events.ObjectiveCompleteCallback;
import torterix.mc.jobs_cobb.api.events.ProfessionJoinCallback;
import torterix.mc.jobs_cobb.api.events.ProfessionLeaveCallback;
import torterix.mc.jobs_cobb.api.events.ProfessionLevelUpCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

// Listeners stay registered for the whole run, so each one reacts only to its own test's player.
class ApiTest {
    /**
     * Makes a new player whose job is farmer, set directly by the admin command instead of through
     * join and confirm.
     */
    private static class_3222 farmer() {
        class_3222 player = newPlayer();
        run("/jobsadmin setprofession " + player.method_7334().getName() + " farmer");
        return player;
    }

    @Test
    void queriesReportAPlayersProgressAndTheConfiguredProfessions() {
        class_3222 player = newPlayer();
        UUID uuid = player.method_5667();
        String name = player.method_7334().getName();
        // A player who has joined nothing gets an empty list, not null.
        assertEquals(List.of(), JobsCobbApi.getActiveProfessions(uuid));
        run("/jobsadmin setprofession " + name + " farmer");
        run("/jobsadmin addxp " + name + " farmer 150");
        run("/jobsadmin setobjective " + name + " farmer harvest_wheat 10");

        assertEquals(List.of("farmer"), JobsCobbApi.getActiveProfessions(uuid));
        assertEquals(2, JobsCobbApi.getLevel(uuid, "farmer"));
        // getXp reports total XP: 150 is returned even though reaching level 2 used 100 of it.
        assertEquals(150, JobsCobbApi.getXp(uuid, "farmer"));
        // A profession the player never touched reads as level 1 with 0 XP.
        assertEquals(1, JobsCobbApi.getLevel(uuid, "miner"));
        assertEquals(0, JobsCobbApi.getXp(uuid, "miner"));
        // Setting harvest_wheat to its target of 10 counts as completed. An objective still short
        // of its target, and an id that farmer does not have, both give false.
        assertTrue(JobsCobbApi.hasCompletedObjective(uuid, "farmer", "harvest_wheat"));
        assertFalse(JobsCobbApi.hasCompletedObjective(uuid, "farmer", "deposit_wheat"));
        assertFalse(JobsCobbApi.hasCompletedObjective(uuid, "farmer", "bake_bread"));

        assertEquals(Set.of("miner", "farmer", "fisher", "breeder", "builder", "pokemon_hunter", "apothecary",
                "artisan", "ranger"), JobsCobbApi.getAvailableProfessions());
        // Name and label lookups fall back to the given id when it is unknown, while an unknown
        // profession has an empty objective list.
        assertEquals("Pokémon Hunter", JobsCobbApi.getProfessionName("pokemon_hunter"));
        assertEquals("baker", JobsCobbApi.getProfessionName("baker"));
        assertEquals(List.of("harvest_wheat", "deposit_wheat", "harvest_carrots", "harvest_potatoes", "harvest_crops",
                "replant_crops", "use_fertilizer", "harvest_berries", "harvest_apricorns", "produce_pokemon_food"),
                JobsCobbApi.getProfessionObjectives("farmer"));
        assertEquals(List.of(), JobsCobbApi.getProfessionObjectives("baker"));
        assertEquals("Harvest 10 wheat", JobsCobbApi.getObjectiveLabel("farmer", "harvest_wheat"));
        assertEquals("bake_bread", JobsCobbApi.getObjectiveLabel("farmer", "bake_bread"));
    }

    @Test
    void triggerActionHooksAndAddXpRecordForThePlayer() {
        class_3222 player = farmer();
        // Three harvest_wheat units at 2 XP each give 6 XP, and the null last argument is
        // accepted.
        JobsCobbApi.triggerAction(player, "harvest_wheat", 3, null);
        assertEquals(3, objective(player, "farmer", "farmer_1:harvest_wheat"));
        assertEquals(6, progress(player, "farmer").totalXp);

        // Same action within the window: the configured 2 XP a unit is halved.
        JobsObjectiveHooks.record(player, "harvest_wheat", 2);
        assertEquals(5, objective(player, "farmer", "farmer_1:harvest_wheat"));
        assertEquals(8, progress(player, "farmer").totalXp);

        // The full 100 is added, so 8 + 100 = 108, which passes the 100 needed for level 2.
        JobsCobbApi.addXp(player, "farmer", 100);
        assertEquals(108, progress(player, "farmer").totalXp);
        assertEquals(2, progress(player, "farmer").level);
    }

    @Test
    void joinObjectiveLevelUpAndLeaveEventsReachListeners() {
        class_3222 player = newPlayer();
        List<String> seen = new ArrayList<>();
        ProfessionJoinCallback.EVENT.register((who, job) -> {
            if (who == player) seen.add("join " + job);
        });
        ObjectiveCompleteCallback.EVENT.register((who, job, tier, objective) -> {
            if (who == player) seen.add("objective " + job + " " + tier + " " + objective);
        });
        ProfessionLevelUpCallback.EVENT.register((who, job, level) -> {
            if (who == player) seen.add("level " + job + " " + level);
        });
        ProfessionLeaveCallback.EVENT.register((who, job) -> {
            if (who == player) seen.add("leave " + job);
        });

        // 100,000 covers the 25,000 join cost and the 50,000 leave cost, so every step reaches its
        // event.
        TestGame.setBalance(player, 100_000);
        run("/job join farmer");
        run("/job confirm farmer");
        JobsCobbApi.triggerAction(player, "harvest_wheat", 10, null);
        JobsCobbApi.addXp(player, "farmer", 100);
        run("/job leave");
        run("/job confirmleave CONFIRMER");

        // Events arrive in the order of the steps: join on confirm, the objective when
        // harvest_wheat reaches its target of 10, the level up from addXp, and leave on
        // confirmleave.
        assertEquals(List.of("join farmer", "objective farmer farmer_1 harvest_wheat", "level farmer 2", "leave farmer"),
                seen);
    }

    @Test
    void anActionXpListenerChangesTheXpOfActionsAndDeposits() {
        class_3222 player = farmer();
        List<String> actions = new ArrayList<>();
        ActionXpCallback.EVENT.register((who, action, xp) -> {
            if (who != player) return xp;
            actions.add(action);
            return xp * 2;
        });

        // One unit worth 2 XP is doubled to 4.
        JobsCobbApi.triggerAction(player, "harvest_wheat", 1, null);
        assertEquals(4, progress(player, "farmer").totalXp);
        run("@give minecraft:wheat 5");
        // Depositing 5 wheat is worth 10 XP before the listener and 20 after it, which raises
        // totalXp from 4 to 24. The listener sees the deposit as the action
        // deposit_minecraft_wheat.
        run("/job deposit deposit_wheat");
        assertEquals(5, objective(player, "farmer", "farmer_1:deposit_wheat"));
        assertEquals(24, progress(player, "farmer").totalXp);
        assertEquals(List.of("harvest_wheat", "deposit_minecraft_wheat"), actions);
    }
}
