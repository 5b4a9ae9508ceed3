/*
 * Drives the client JobsMenuScreen through TestGame helpers that click labelled widgets and
 * collect the texts on screen. The tests check that the snapshot is rendered with translated text,
 * that the join, deposit and leave buttons change the player's state, and that a dialog stays
 * centred and blocks input on a small window. They also check that XP gains show as a popup or a
 * chat line.
 */
package torterix.mc.jobs_cobb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static torterix.mc.jobs_cobb.TestGame.activeJobs;
import static torterix.mc.jobs_cobb.TestGame.balance;
import static torterix.mc.jobs_cobb.TestGame.countIn;
import static torterix.mc.jobs_cobb.TestGame.click;
import static torterix.mc.jobs_cobb.TestGame.messages;
import static torterix.mc.jobs_cobb.TestGame.newPlayer;
import static torterix.mc.jobs_cobb.TestGame.objective;
import static torterix.mc.jobs_cobb.TestGame.run;
import static torterix.mc.jobs_cobb.TestGame.screenTexts;
import static torterix.mc.jobs_cobb.TestGame.setBalance;

import torterix.mc.jobs_cobb.client.gui.JobsMenuScreen;

import java.util.List;

import net.fabricmc.fabric.impl.networking.LocalConnection;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MenuTest {
    @BeforeEach
    void closeScreen() {
        // Each test starts with no screen open, so any screen found later was opened by that test.
        class_310.method_1551().method_1507(null);
    }

    @Test
    void jobsOpensTheScreenWithTheSnapshot() {
        class_3222 player = newPlayer();
        setBalance(player, 123_456);
        run("/jobsadmin setprofession " + player.method_7334().getName() + " miner");
        run("/jobsadmin setlevel " + player.method_7334().getName() + " miner 12");
        run("/jobs");
        assertInstanceOf(JobsMenuScreen.class, class_310.method_1551().field_1755);
        List<String> texts = screenTexts();
        // 123,456 shows as "123456 P" without grouping. No text may still contain a jobs_cobb.
        // key, which means every key had a translation.
        assertTrue(texts.containsAll(List.of("123456 P", "Miner", "Farmer", "Lv. 12 \u00b7 Novice II", "Active", "Mine 50 blocks", "0 / 50")));
        assertTrue(texts.stream().noneMatch(text -> text.contains("jobs_cobb.")));
    }

    @Test
    void menuButtonsJoinDepositAndLeave() {
        class_3222 player = newPlayer();
        setBalance(player, 200_000);
        run("/jobs");
        // The menu's join is confirmed by the service at once, so one CONFIRM click joins and
        // charges 25,000, taking 200,000 down to 175,000.
        click("Farmer");
        click("Join this job");
        click("CONFIRM");
        assertTrue(screenTexts().contains("You joined Farmer."));
        assertEquals(List.of("farmer"), activeJobs(player));
        assertEquals(175_000, balance(player));

        run("@give minecraft:wheat 30");
        click("Deposits");
        assertTrue(screenTexts().contains("Inv: 30"));
        // The amount starts from the 30 in the inventory and -10 lowers it to 20, which is worth
        // 40 XP at 2 each and leaves 10 wheat.
        click("-10");
        click("Deposit");
        assertTrue(screenTexts().contains("Deposited 20 items. Progress: 20 / 64, +40 XP."));
        assertEquals(20, objective(player, "farmer", "farmer_1:deposit_wheat"));
        assertEquals(10, countIn(player, "minecraft:wheat"));

        click("Jobs", 1);
        click("Leave");
        // The typed NOPE fails the leave and the job is kept. The dialog is then reopened and
        // CONFIRM typed, after which 175,000 − 50,000 leaves 125,000.
        run("@type NOPE");
        click("Leave", 1);
        assertTrue(screenTexts().contains("Wrong confirmation text."));
        assertEquals(List.of("farmer"), activeJobs(player));
        click("Leave");
        assertTrue(screenTexts().contains("Type CONFIRM to confirm:"));
        run("@type CONFIRM");
        click("Leave", 1);
        assertTrue(screenTexts().contains("You left farmer."));
        assertEquals(List.of(), activeJobs(player));
        assertEquals(125_000, balance(player));

        run("@key escape");
        // Escape closes the menu, which leaves field_1755 null.
        assertEquals(null, class_310.method_1551().field_1755);
    }

    @Test
    void theJoinDialogSitsMidScreenOnASmallWindowAndBlocksTheTabsBeneath() {
        newPlayer();
        // A 640 by 285 window is smaller than the 960 by 540 restored in finally.
        class_310.method_1551().method_22683().setSize(640, 285);
        try {
            run("/jobs");
            click("Farmer");
            click("Join this job");
            class_332.DrawnText title = TestGame.launcher().render().texts.stream()
                    .filter(text -> text.text().equals("Join job")).findFirst().orElseThrow();
            // The title is drawn at 1.1 in a UI scaled to 285 / 380.
            assertEquals(320, title.x() + 48 * 1.1 * 0.75 / 2, 1);

            // Clicking the Objectives tab under the open dialog does nothing, since after Cancel
            // the Join this job button is still showing.
            click("Objectives");
            click("Cancel");
            assertTrue(screenTexts().contains("Join this job"));
        } finally {
            class_310.method_1551().method_22683().setSize(960, 540);
        }
    }

    @Test
    void objectivesTabNamesEveryTierCompleted() {
        class_3222 player = newPlayer();
        String name = player.method_7334().getName();
        run("/jobsadmin setprofession " + name + " farmer");
        for (String tier : List.of("farmer_1", "farmer_2", "farmer_3")) {
            run("/jobsadmin completeobjective " + name + " farmer " + tier);
        }
        run("/jobs");
        click("Objectives");
        // Once every tier is done, the tab shows the profession name with All tiers completed
        // instead of objectives.
        assertTrue(screenTexts().contains("Farmer \u00b7 All tiers completed"));
    }

    @Test
    void xpGainShowsAPopupWhenConnectedAndAChatLineOtherwise() {
        class_3222 player = newPlayer();
        String name = player.method_7334().getName();
        // While connected, the gain of 7 appears as a screen popup naming popup_check, and no chat
        // line is sent.
        run("/jobsadmin addxp " + name + " popup_check 7");
        assertTrue(screenTexts().containsAll(List.of("+7 XP", "popup_check")));
        assertFalse(messages(player).contains("+7 XP (popup_check)"));

        // Without a connection the same kind of gain arrives as a chat line, and the player is
        // reconnected in finally for later tests.
        LocalConnection.disconnect();
        try {
            run("/jobsadmin addxp " + name + " popup_check 5");
            assertTrue(messages(player).contains("+5 XP (popup_check)"));
        } finally {
            LocalConnection.connect(player);
        }
    }
}
