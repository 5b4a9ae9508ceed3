/*
 * Mutable progress for one profession. The initializers give level 1, zero XP, empty
 * insertion-ordered collections, and a last daily reset of the creation day in the JVM's default
 * time zone.
 */
package torterix.mc.jobs_cobb.model;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ProfessionProgress {
    public int level = 1;
    public long currentXp;
    public long totalXp;
    public Set<String> completedObjectiveTiers = new LinkedHashSet<>();
    public Set<String> completedObjectiveRewards = new LinkedHashSet<>();
    public Map<String, Long> objectiveProgress = new LinkedHashMap<>();
    public Map<String, Set<String>> objectiveUniqueValues = new LinkedHashMap<>();
    public Map<String, Long> depositedResources = new LinkedHashMap<>();
    public String specialization;
    public long dailyXpEarned;
    public LocalDate lastDailyReset = LocalDate.now();
}
