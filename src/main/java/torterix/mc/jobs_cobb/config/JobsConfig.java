/*
 * Plain settings tree for the jobs mod, made of public mutable fields whose defaults are set in
 * their initialisers. The top-level sections cover joining and leaving professions, slot limits,
 * the storage backend, the leveling curve, per-action XP rules, anti-abuse limits and the
 * profession catalogue. Each profession lists tiers, each tier lists objectives and rewards, and
 * each reward lists money, items and commands.
 */
package torterix.mc.jobs_cobb.config;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JobsConfig {
  public ProfessionSelection professionSelection = new ProfessionSelection();
  public ProfessionReset professionReset = new ProfessionReset();
  public AdvancedProfessionSlots advancedProfessionSlots = new AdvancedProfessionSlots();
  public Storage storage = new Storage();
  public Leveling leveling = new Leveling();
  public ActionXp actionXp = new ActionXp();
  public AntiAbuse antiAbuse = new AntiAbuse();
  /**
   * LinkedHashMap keeps professions in insertion order, and the multiplier and rule maps below use
   * it for the same reason.
   */
  public Map<String, ProfessionDefinition> professions = new LinkedHashMap<>();

  public static class ProfessionSelection {
    public int maxActiveProfessions = 1;
    public long joinCost = 25_000L;
    public String currency = "pokedollars";
    public boolean requireConfirmation = true;
  }

  public static class ProfessionReset {
    public static final String DEFAULT_CONFIRMATION_TEXT = "CONFIRMER";

    public long leaveCost = 50_000L;
    public long leaveCostIncrement = 10_000L;
    public boolean resetProgressOnLeave = true;
    public boolean deleteDepositedResourcesOnLeave = true;
    public boolean requireTypedConfirmation = true;
    /**
     * Defaults to the shared DEFAULT_CONFIRMATION_TEXT constant, which other code can read without
     * an instance.
     */
    public String confirmationText = DEFAULT_CONFIRMATION_TEXT;
  }

  public static class AdvancedProfessionSlots {
    public boolean enabled = false;
    public int maxPrimaryProfessions = 2;
    public int maxSecondaryProfessions = 1;
  }

  public static class Storage {
    public String type = "json";
    public String sqliteFile = "players.db";
  }

  public static class Leveling {
    public int baseXpPerLevel = 100;
    public double xpCurveExponent = 1.45D;
    public double globalLevelUpMultiplier = 1.0D;
    public double globalXpGainMultiplier = 1.0D;
    public Map<String, Double> professionLevelUpMultipliers = new LinkedHashMap<>();
  }

  public static class ActionXp {
    public boolean enabled = true;
    public Map<String, ActionXpRule> rules = new LinkedHashMap<>();
  }

  public static class ActionXpRule {
    public long xp = -1L;
    /**
     * All three maps are keyed by strings; dailyDetailXp nests a second string-keyed map of Long
     * values under each outer key.
     */
    public Map<String, Long> detailXp = new LinkedHashMap<>();
    public Map<String, Long> dailyXp = new LinkedHashMap<>();
    public Map<String, Map<String, Long>> dailyDetailXp = new LinkedHashMap<>();
  }

  public static class AntiAbuse {
    public boolean enableRepeatedActionPenalty = true;
    public int repeatedActionWindowSeconds = 300;
    public double repeatedActionPenaltyMultiplier = 0.50D;
    public boolean disableXpFromAutomation = true;
    public boolean enableDailyObjectiveContributionLimit = true;
    public boolean logSuspiciousProgression = true;
    public long dailyXpCap = 10_000L;
  }

  public static class ProfessionDefinition {
    /**
     * id, displayName and description have no initialiser, so they stay null unless set.
     */
    public String id;
    public String displayName;
    public String description;
    public boolean enabled = true;
    /**
     * List.of() defaults are immutable empty lists, so code must replace these lists rather than
     * add to them; this holds for every list field in this class.
     */
    public List<String> specializations = List.of();
    public List<ObjectiveTier> tiers = List.of();
  }

  public static class ObjectiveTier {
    public String id;
    public String displayName;
    public String officialGrade;
    public long moneyReward;
    public List<String> rewardNotes = List.of();
    public List<RewardDefinition> rewards = List.of();
    public List<ObjectiveDefinition> objectives = List.of();
  }

  public static class RewardDefinition {
    public String name = "";
    public List<String> displayNotes = List.of();
    public List<Long> money = List.of();
    public List<ItemReward> items = List.of();
    public List<String> commands = List.of();
  }

  public static class ItemReward {
    /**
     * An item reward defaults to an empty item string and a count of 1.
     */
    public String item = "";
    public int count = 1;
  }

  public static class ObjectiveDefinition {
    public String id;
    public String label;
    public long target;
    /**
     * trackingMode defaults to "manual", while depositItem has no default and stays null unless
     * set.
     */
    public String trackingMode = "manual";
    public String depositItem;
    public int xpPerUnit;
    public List<RewardDefinition> rewards = List.of();
  }
}
