/*
 * Plain data holder for everything a jobs menu shows: the player, balance and costs, the
 * leave-confirmation rules, which professions are active, a notice line, and one ProfessionView
 * per profession with its tier list and current objectives. The fields are public and mutable.
 * Most strings and lists start non-null. activeProfessionId, currentTierId, currentTierName,
 * currentTierNameKey, nextOfficialGrade and depositItem start as null.
 */
package torterix.mc.jobs_cobb.model;

import java.util.ArrayList;
import java.util.List;

public class JobsMenuSnapshot {

    public String playerName = "";
    /**
     * Balance is held as text rather than a number.
     */
    public String balance = "0";
    public long joinCost;
    public long leaveCost;
    public boolean requireTypedLeaveConfirmation;
    public String leaveConfirmationText = "";
    public boolean localizeLeaveConfirmationText;
    /**
     * Single active id kept next to the activeProfessionIds list.
     */
    public String activeProfessionId;
    public List<String> activeProfessionIds = new ArrayList<>();
    public int maxActiveProfessions = 1;
    /**
     * Translation key for the notice line, with noticeArgs as its arguments. noticeSuccess picks
     * the success or failure form and defaults to success.
     */
    public String noticeKey = "";
    public List<String> noticeArgs = new ArrayList<>();
    public boolean noticeSuccess = true;
    public List<ProfessionView> professions = new ArrayList<>();

    public static class ProfessionView {
        public String id = "";
        /**
         * Several fields come in pairs of a translation key and ready text, such as nameKey with
         * displayName and officialGradeKey with officialGrade.
         */
        public String nameKey = "";
        public String descriptionKey = "";
        public String displayName = "";
        public String description = "";
        public boolean enabled;
        public boolean active;
        public int level = 1;
        public String gradeLabel = "novice";
        public String gradeTier = "I";
        public String officialGrade = "No official grade";
        public String officialGradeKey = "jobs_cobb.grade.none";
        public long currentXp;
        public long xpToNext;
        public long totalXp;
        public long dailyXpEarned;
        /**
         * completedTierCount out of totalTierCount gives tier progress, for example 2 of 5.
         */
        public int completedTierCount;
        public int totalTierCount;
        public String currentTierId;
        public String currentTierName;
        public String currentTierNameKey;
        public String nextOfficialGrade;
        public List<String> specializations = new ArrayList<>();
        public List<String> specializationKeys = new ArrayList<>();
        public List<TierView> tiers = new ArrayList<>();
        public List<ObjectiveView> currentObjectives = new ArrayList<>();
    }

    public static class TierView {
        public String id = "";
        public String displayNameKey = "";
        public String officialGradeKey = "";
        public String displayName = "";
        public String officialGrade = "";
        public boolean completed;
        public List<String> rewardNotes = new ArrayList<>();
    }

    public static class ObjectiveView {
        public String id = "";
        public String labelKey = "";
        public String label = "";
        /**
         * Defaults to "manual", the same value ConfigService writes for objectives that have no
         * tracking mode.
         */
        public String trackingMode = "manual";
        public String depositItem;
        public long current;
        public long target;
        public int inventoryCount;
        public int xpPerUnit;
        public boolean completed;
        public List<String> rewardNotes = new ArrayList<>();
    }
}
