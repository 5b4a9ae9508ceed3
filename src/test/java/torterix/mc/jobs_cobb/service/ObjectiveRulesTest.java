/*
 * Checks the objective service's rules by driving recordAction against small professions built in
 * the shared config. It covers the repeated-action xp penalty, the order in which action xp rules
 * are looked up, one-time payment of objective and tier rewards, tier completion on an action
 * worth no xp, and how progress stored under a bare objective id is read. Each test boots the game
 * through TestGame.launcher, adds professions with join, records actions, then reads back xp,
 * balance, progress maps or chat lines. The global event multiplier is saved and forced to 1.0
 * before each test and put back afterwards, so asserted xp equals the base values passed in.
 */
package torterix.mc.jobs_cobb.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static torterix.mc.jobs_cobb.TestGame.balance;
import static torterix.mc.jobs_cobb.TestGame.messages;
import static torterix.mc.jobs_cobb.TestGame.newPlayer;
import static torterix.mc.jobs_cobb.TestGame.objective;
import static torterix.mc.jobs_cobb.TestGame.progress;
import static torterix.mc.jobs_cobb.TestGame.setBalance;

import torterix.mc.jobs_cobb.Jobs_cobb;
import torterix.mc.jobs_cobb.TestGame;
import torterix.mc.jobs_cobb.config.JobsConfig;
import torterix.mc.jobs_cobb.model.ProfessionProgress;

import java.time.LocalDate;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ObjectiveRulesTest {
    /**
     * Multiplier found at setup, written back in restore so the shared leveling service is left as
     * the launcher had it.
     */
    private double eventMultiplier;

    @BeforeEach
    void neutralMultiplier() {
        TestGame.launcher();
        eventMultiplier = Jobs_cobb.getLevelingService().globalEventMultiplier;
        // With 1.0, an action worth 10 xp adds exactly 10, which the exact sums asserted below
        // depend on.
        Jobs_cobb.getLevelingService().globalEventMultiplier = 1.0;
    }

    @AfterEach
    void restore() {
        Jobs_cobb.getLevelingService().globalEventMultiplier = eventMultiplier;
        TestGame.restoreConfig();
    }

    private static ObjectiveService objectives() {
        return Jobs_cobb.getObjectiveService();
    }

    /**
     * Builds an objective tracked by action, so recordAction with the same id advances it; target
     * is the count that completes it.
     */
    private static JobsConfig.ObjectiveDefinition action(String id, long target) {
        JobsConfig.ObjectiveDefinition objective = new JobsConfig.ObjectiveDefinition();
        objective.id = id;
        objective.target = target;
        objective.trackingMode = "action";
        return objective;
    }

    /**
     * One money reward; with the balance set to 0 first, money(100) shows up as a balance of
     * exactly 100.
     */
    private static JobsConfig.RewardDefinition money(long amount) {
        JobsConfig.RewardDefinition reward = new JobsConfig.RewardDefinition();
        reward.money = List.of(amount);
        return reward;
    }

    /**
     * The id also serves as display name and grade, so the completion line reads "Tier completed:
     * a1." as one test checks.
     */
    private static JobsConfig.ObjectiveTier tier(String id, List<JobsConfig.RewardDefinition> rewards, JobsConfig.ObjectiveDefinition... objectives) {
        JobsConfig.ObjectiveTier tier = new JobsConfig.ObjectiveTier();
        tier.id = id;
        tier.displayName = id;
        tier.officialGrade = id;
        tier.rewards = rewards;
        tier.objectives = List.of(objectives);
        return tier;
    }

    /** Adds a profession to the in-memory config and makes it active for the player. */
    private static void join(class_3222 player, String id, JobsConfig.ObjectiveTier... tiers) {
        JobsConfig.ProfessionDefinition profession = new JobsConfig.ProfessionDefinition();
        profession.id = id;
        profession.displayName = id;
        profession.tiers = List.of(tiers);
        TestGame.config().professions.put(id, profession);
        // After two joins the first test sees both alpha and beta earn from one action, so each
        // join adds an active profession rather than replacing the last.
        Jobs_cobb.getProfessionService().setProfession(player, id);
    }

    private static long xp(class_3222 player, String professionId) {
        return progress(player, professionId).totalXp;
    }

    /**
     * Lowercase weekday name of today plus offset, the form used as keys of dailyXp; offset 1
     * gives tomorrow, whose entries must never pay.
     */
    private static String day(int offset) {
        return LocalDate.now().plusDays(offset).getDayOfWeek().name().toLowerCase(Locale.ROOT);
    }

    @Test
    void repeatedActionIsPenalisedPerProfessionAndAction() throws InterruptedException {
        // With 0.25 a penalised gain never falls to 0 here: 2.5 counts as 3 and, further down,
        // 0.25 counts as 1.
        TestGame.config().antiAbuse.repeatedActionPenaltyMultiplier = 0.25;
        class_3222 player = newPlayer();
        join(player, "alpha", tier("a1", List.of(), action("probe", 1000), action("poke", 1000)));
        join(player, "beta", tier("b1", List.of(), action("probe", 1000)));

        objectives().recordAction(player, "probe", 1, 10);
        assertEquals(10, xp(player, "alpha"));
        assertEquals(10, xp(player, "beta"));
        // Second probe inside the window: both professions get 3 instead of 10.
        objectives().recordAction(player, "probe", 1, 10);
        assertEquals(10 + 3, xp(player, "alpha"));
        assertEquals(10 + 3, xp(player, "beta"));
        // A different action is not penalised by the earlier probes, so poke pays its full 10.
        objectives().recordAction(player, "poke", 1, 10);
        assertEquals(13 + 10, xp(player, "alpha"));
        // Repeat of poke at base 1 gives 0.25 after the penalty, yet 1 is added.
        objectives().recordAction(player, "poke", 1, 1);
        assertEquals(23 + 1, xp(player, "alpha"));

        // A zero-second window plus a short sleep puts the last probe outside the window, so the
        // next probe pays the full 10.
        TestGame.config().antiAbuse.repeatedActionWindowSeconds = 0;
        Thread.sleep(5);
        objectives().recordAction(player, "probe", 1, 10);
        assertEquals(24 + 10, xp(player, "alpha"));
    }

    @Test
    void actionXpIsLookedUpFromDailyDetailDownToTheCallersBase() {
        JobsConfig config = TestGame.config();
        // Turned off so five identical actions in a row are not scaled down by the repeat penalty.
        config.antiAbuse.enableRepeatedActionPenalty = false;
        JobsConfig.ActionXpRule rule = new JobsConfig.ActionXpRule();
        rule.xp = 7;
        rule.detailXp.put("gold", 5L);
        rule.dailyXp.put(day(0), 4L);
        rule.dailyXp.put(day(1), 40L);
        rule.dailyDetailXp.put(day(0), Map.of("gold", 3L));
        rule.dailyDetailXp.put(day(1), Map.of("gold", 30L));
        config.actionXp.rules.put("probe", rule);
        class_3222 player = newPlayer();
        join(player, "alpha", tier("a1", List.of(), action("probe", 1000)));

        // Trace: today's detail entry for gold (3), then plain detail (5), then today's daily
        // value (4), then the rule's own xp (7), and with xp set to -1 the 9 passed by the caller;
        // tomorrow's 30 and 40 are never used.
        long[] expected = {3, 5, 4, 7, 9};
        // Each entry removes the source that just paid, so the next step exposes the next level of
        // the lookup.
        Runnable[] dropHigher = {
            () -> rule.dailyDetailXp.remove(day(0)),
            rule.detailXp::clear,
            () -> rule.dailyXp.remove(day(0)),
            () -> rule.xp = -1,
        };
        for (int step = 0; step < expected.length; step++) {
            long before = xp(player, "alpha");
            objectives().recordAction(player, "probe", 1, 9, "gold");
            assertEquals(expected[step], xp(player, "alpha") - before, "step " + step);
            if (step < dropHigher.length) {
                dropHigher[step].run();
            }
        }
    }

    @Test
    void tierAndObjectiveRewardsArePaidOnce() {
        // Target 2 with its own 100 reward; poke with target 1 is the other objective tier a1
        // needs.
        JobsConfig.ObjectiveDefinition probe = action("probe", 2);
        probe.rewards = List.of(money(100));
        class_3222 player = newPlayer();
        join(player, "alpha",
                tier("a1", List.of(money(1_000)), probe, action("poke", 1)),
                tier("a2", List.of(money(5_000)), action("probe", 1000), action("poke", 1000)));
        setBalance(player, 0);

        objectives().recordAction(player, "probe", 2, 1);
        assertEquals(100, balance(player));
        // Resetting the count to 0 and reaching the target again must not pay the 100 a second
        // time.
        objectives().setObjective(player, "alpha", "probe", 0);
        objectives().recordAction(player, "probe", 2, 1);
        assertEquals(100, balance(player));

        // Finishing poke completes a1, adding its 1000 to the earlier 100.
        objectives().recordAction(player, "poke", 1, 1);
        assertTrue(progress(player, "alpha").completedObjectiveTiers.contains("a1"));
        assertEquals(1_100, balance(player));
        // Completing an already completed tier again pays nothing and sends no second completion
        // line, as the last two checks show.
        objectives().completeTier(player, "alpha", "a1");
        objectives().recordAction(player, "poke", 1, 1);
        assertEquals(1_100, balance(player));
        assertEquals(1, messages(player).stream().filter(line -> line.startsWith("Tier completed: a1.")).count());
    }

    @Test
    void aTierFinishedByAnActionWorthNoXpCompletesOnThatAction() {
        class_3222 player = newPlayer();
        join(player, "alpha", tier("a1", List.of(money(1_000)), action("probe", 1)), tier("a2", List.of(), action("probe", 1000)));
        setBalance(player, 0);

        // Base xp 0: the count still rises and completes a1, paying 1000 while total xp stays 0.
        objectives().recordAction(player, "probe", 1, 0);
        assertTrue(progress(player, "alpha").completedObjectiveTiers.contains("a1"));
        assertEquals(1_000, balance(player));
        assertEquals(0, xp(player, "alpha"));
    }

    @Test
    void bareObjectiveProgressCountsUntilAnEarlierTierWithTheObjectiveIsDone() {
        class_3222 player = newPlayer();
        // Uses the launcher's own miner profession, whose tiers miner_1 and miner_2 both hold
        // mine_blocks, going by the keys checked below.
        Jobs_cobb.getProfessionService().setProfession(player, "miner");
        ProfessionProgress progress = progress(player, "miner");
        // Bare keys, without the tier prefix that entries such as miner_1:mine_blocks carry.
        progress.objectiveProgress.put("mine_blocks", 30L);
        progress.objectiveProgress.put("legendary_ore", 2L);

        assertEquals(30, objectives().getObjectiveProgress("miner", progress, "mine_blocks"));
        objectives().recordAction(player, "mine_blocks", 1, 2);
        // 31 is the bare 30 plus this action's 1, now stored under the miner_1 key.
        assertEquals(31, objective(player, "miner", "miner_1:mine_blocks"));

        objectives().completeTier(player, "miner", "miner_1");
        // Once miner_1, the earlier tier holding mine_blocks, is complete, the bare value no
        // longer counts.
        assertEquals(0, objectives().getObjectiveProgress("miner", progress, "mine_blocks"));
        objectives().recordAction(player, "mine_blocks", 1, 2);
        // miner_2 starts from this action alone, not from 30 or 31.
        assertEquals(1, objective(player, "miner", "miner_2:mine_blocks"));
        // miner_2 is the only tier holding legendary_ore, so its bare value still counts there.
        assertEquals(2, objectives().getObjectiveProgress("miner", progress, "legendary_ore"));
    }
}
