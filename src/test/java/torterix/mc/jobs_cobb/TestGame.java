/*
 * Holds the one game that all tests share and the helpers they use to drive it and read it back.
 * Input lines such as commands, @click and @tick go through run, screen text comes from a fresh
 * render, and job progress, config and economy balances are read from the mod's services. Every
 * helper reaches the game through launcher(), so whichever helper is called first starts it.
 */
package torterix.mc.jobs_cobb;

import torterix.mc.jobs_cobb.config.JobsConfig;
import torterix.mc.jobs_cobb.model.ProfessionProgress;

import com.cobblemon.economy.fabric.CobblemonEconomy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.launch.Launcher;
import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_7923;

/**
 * Starts the mod once per test JVM through the stand-in launcher, in a temporary save folder.
 * Every test takes a new player, which the client then plays as.
 */
public final class TestGame {
    /**
     * Null until the first launcher() call creates it.
     */
    private static Launcher launcher;
    /**
     * Set together with the launcher; dataDirectory resolves config/jobs-cobb beneath it.
     */
    private static Path saveDirectory;
    /**
     * This counter is never reset, so player names stay unique for the whole JVM.
     */
    private static int players;

    private TestGame() {
    }

    /**
     * Synchronized so that two callers cannot each create a launcher and a temp folder. A failure
     * to create the folder is rethrown unchecked, which fails the calling test.
     */
    public static synchronized Launcher launcher() {
        if (launcher == null) {
            try {
                saveDirectory = Files.createTempDirectory("jobs_cobb");
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
            launcher = new Launcher(saveDirectory);
        }
        return launcher;
    }

    public static Path dataDirectory() {
        // Called for its side effect: saveDirectory is only set once the game exists.
        launcher();
        return saveDirectory.resolve("config").resolve("jobs-cobb");
    }

    public static class_3222 newPlayer() {
        // The counter is incremented before use, so the first player is named player1, the next
        // player2.
        return launcher().join("player" + ++players);
    }

    /**
     * Runs one input line as the launcher's standard input would, returning what it printed.
     */
    public static List<String> run(String line) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The PrintStream flushes automatically and writes UTF-8; its captured bytes are decoded
        // the same way and split into lines.
        launcher().run(line, new PrintStream(output, true, StandardCharsets.UTF_8));
        return output.toString(StandardCharsets.UTF_8).lines().toList();
    }

    public static List<String> screenTexts() {
        return launcher().render().texts.stream().map(class_332.DrawnText::text).toList();
    }

    public static void click(String label) {
        click(label, 0);
    }

    /**
     * Clicks a string drawn with exactly this text, by its place among the matches in drawing order.
     */
    public static void click(String label, int match) {
        // A fresh render is taken for each click. Matches are counted from zero in drawing order,
        // and the AssertionError makes a missing label fail the test.
        class_332.DrawnText text = launcher().render().texts.stream()
                .filter(drawn -> drawn.text().equals(label))
                .skip(match)
                .findFirst()
                .orElseThrow(() -> new AssertionError("Not on screen: " + label));
        // Clicks one unit right of and below the drawn text's x, y position.
        run("@click " + (text.x() + 1) + " " + (text.y() + 1));
    }

    public static JobsConfig config() {
        return Jobs_cobb.getConfigService().getConfig();
    }

    /**
     * Drops in-memory config changes by loading config.json again.
     */
    public static void restoreConfig() {
        // Config is reloaded before storage mode so that the persistence service picks up the
        // storage type from the file and not one a test assigned.
        Jobs_cobb.getConfigService().reload();
        Jobs_cobb.getPersistenceService().reloadStorageMode();
    }

    public static long balance(class_3222 player) {
        // longValueExact throws ArithmeticException if the balance has a fractional part or does
        // not fit in a long.
        return CobblemonEconomy.getEconomyManager().getBalance(player.method_5667()).longValueExact();
    }

    public static void setBalance(class_3222 player, long amount) {
        // Removes the whole current balance and then adds the amount, so the result does not
        // depend on the start; for example 30 becomes 0 and then 100.
        CobblemonEconomy.getEconomyManager().subtractBalance(player.method_5667(), BigDecimal.valueOf(balance(player)));
        CobblemonEconomy.getEconomyManager().addBalance(player.method_5667(), BigDecimal.valueOf(amount));
    }

    public static ProfessionProgress progress(class_3222 player, String professionId) {
        return Jobs_cobb.getProfessionService().getPlayerData(player.method_5667()).professionData.get(professionId);
    }

    public static long objective(class_3222 player, String professionId, String tierObjectiveKey) {
        ProfessionProgress progress = progress(player, professionId);
        // Returns 0 both when the player never had this job and when the objective has no recorded
        // progress.
        return progress == null ? 0 : progress.objectiveProgress.getOrDefault(tierObjectiveKey, 0L);
    }

    public static List<String> activeJobs(class_3222 player) {
        return Jobs_cobb.getProfessionService().getActiveProfessions(player.method_5667());
    }

    public static int countIn(class_3222 player, String itemId) {
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(itemId));
        int count = 0;
        // Walks every inventory slot and sums the counts of the stacks that match the item.
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            if (player.method_31548().method_5438(slot).method_31574(item)) {
                count += player.method_31548().method_5438(slot).method_7947();
            }
        }
        return count;
    }

    public static List<String> messages(class_3222 player) {
        return player.messages.stream().map(message -> message.getString()).toList();
    }
}
