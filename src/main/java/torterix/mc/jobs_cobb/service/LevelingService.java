/*
 * Tracks profession levels. addXp scales raw XP by the config multiplier and the event multiplier,
 * caps it by the daily allowance, and then rolls any surplus into one or more level-ups along the
 * curve that xpNeededForNextLevel defines. totalXpForLevel and setLevel reuse that same curve.
 * getGrade maps a level to a named tier with a small numeral.
 */
package torterix.mc.jobs_cobb.service;

import torterix.mc.jobs_cobb.api.events.ProfessionLevelUpCallback;
import torterix.mc.jobs_cobb.config.JobsConfig;
import torterix.mc.jobs_cobb.model.ProfessionProgress;

import java.time.LocalDate;

import net.minecraft.class_3222;

public class LevelingService {
    private final ConfigService configService;
    /**
     * Runtime multiplier applied on top of the configured gain multiplier; 1.0 leaves XP
     * unchanged.
     */
    public double globalEventMultiplier = 1.0;

    public LevelingService(ConfigService configService) {
        this.configService = configService;
    }

    public long addXp(class_3222 player, String professionId, ProfessionProgress progress, long rawXp) {
        if (rawXp <= 0) {
            return 0;
        }

        JobsConfig config = configService.getConfig();
        // The daily counter must be reset before remainingDaily is read, or yesterday's total
        // would still count against today's cap.
        resetDailyIfNeeded(progress);

        long remainingDaily = Math.max(0, config.antiAbuse.dailyXpCap - progress.dailyXpEarned);
        // Example: raw 100 × gain 1.5 × event 2.0 gives 300. With a cap of 1000 and 900 already
        // earned, the limit below trims this to 100.
        long adjusted = Math.round(rawXp * config.leveling.globalXpGainMultiplier * globalEventMultiplier);
        if (config.antiAbuse.enableDailyObjectiveContributionLimit) {
            adjusted = Math.min(adjusted, remainingDaily);
        }
        if (adjusted <= 0) {
            return 0;
        }

        progress.currentXp += adjusted;
        progress.totalXp += adjusted;
        progress.dailyXpEarned += adjusted;

        // One award can cross several levels. The requirement is recomputed after each increment,
        // and the remainder is carried in currentXp. The loop ends because every requirement is at
        // least 1.
        while (progress.currentXp >= xpNeededForNextLevel(professionId, progress.level)) {
            progress.currentXp -= xpNeededForNextLevel(professionId, progress.level);
            progress.level++;
            if (player != null) {
                ProfessionLevelUpCallback.EVENT.invoker().onLevelUp(player, professionId, progress.level);
            }
        }
        return adjusted;
    }

    public long xpNeededForNextLevel(String professionId, int currentLevel) {
        JobsConfig config = configService.getConfig();
        // Professions without an entry use a multiplier of 1.0.
        double professionMultiplier = config.leveling.professionLevelUpMultipliers.getOrDefault(professionId, 1.0);
        // Example: base 100, exponent 1.5, level 4 gives 100 × 8 = 800, before the multipliers.
        // Levels below 1 are treated as 1.
        double raw = config.leveling.baseXpPerLevel
                * Math.pow(Math.max(1, currentLevel), config.leveling.xpCurveExponent)
                * config.leveling.globalLevelUpMultiplier
                * professionMultiplier;
        return Math.max(1L, Math.round(raw));
    }

    /**
     * Sums the requirements for levels 1 through level−1, so level 3 needs need(1)+need(2), and
     * any level of 1 or below yields 0.
     */
    public long totalXpForLevel(String professionId, int level) {
        long total = 0;
        for (int current = 1; current < level; current++) {
            total += xpNeededForNextLevel(professionId, current);
        }
        return total;
    }

    public GradeSnapshot getGrade(int level) {
        if (level <= 50) {
            // Ten-level tiers: 57 → (6/10)+1 = I, and 61 → II.
            return new GradeSnapshot("NOVICE", roman(((level - 1) / 10) + 1));
        }
        if (level <= 100) {
            return new GradeSnapshot("APPRENTICE", roman(((level - 51) / 10) + 1));
        }
        if (level <= 150) {
            return new GradeSnapshot("CONFIRMED", roman(((level - 101) / 10) + 1));
        }
        if (level <= 200) {
            return new GradeSnapshot("EXPERT", roman(((level - 151) / 10) + 1));
        }
        if (level <= 299) {
            // Twenty-level tiers capped at V: 299 → (98/20)+1 = V.
            return new GradeSnapshot("MASTER", roman(Math.min(5, ((level - 201) / 20) + 1)));
        }
        // Fifty-level tiers with no cap: 550 → (250/50)+1 = 6, which roman returns as plain
        // digits.
        return new GradeSnapshot("GRAND_MASTER", roman(((level - 300) / 50) + 1));
    }

    /**
     * Partial progress is discarded, and totalXp is rebuilt from the curve as if the player had
     * reached the level exactly.
     */
    public void setLevel(String professionId, ProfessionProgress progress, int level) {
        progress.level = Math.max(1, level);
        progress.currentXp = 0;
        progress.totalXp = totalXpForLevel(professionId, progress.level);
    }

    public void resetDailyIfNeeded(ProfessionProgress progress) {
        // Uses the system default time zone, so the daily cap rolls over at local midnight.
        LocalDate today = LocalDate.now();
        if (progress.lastDailyReset == null || !progress.lastDailyReset.equals(today)) {
            progress.lastDailyReset = today;
            progress.dailyXpEarned = 0;
        }
    }

    private String roman(int value) {
        // Values below 1 clamp to I. Values above 5 fall to the default and print as digits.
        return switch (Math.max(1, value)) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            default -> String.valueOf(value);
        };
    }

    public record GradeSnapshot(String id, String tier) {
    }
}
