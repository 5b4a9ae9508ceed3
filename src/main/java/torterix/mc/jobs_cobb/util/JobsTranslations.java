/*
 * Builds "jobs_cobb."-prefixed keys from profession, tier and objective ids and passes each key,
 * with its fallback, to class_2561; the methods share no state.
 */
package torterix.mc.jobs_cobb.util;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

public final class JobsTranslations {
    /**
     * The private constructor stops instantiation of this static helper.
     */
    private JobsTranslations() {
    }

    public static class_5250 professionName(String professionId, String fallback) {
        return class_2561.method_48321("jobs_cobb.profession." + professionId + ".name", fallback);
    }

    public static class_5250 professionDescription(String professionId, String fallback) {
        return class_2561.method_48321("jobs_cobb.profession." + professionId + ".description", fallback);
    }

    public static class_5250 tierName(String tierId, String fallback) {
        return class_2561.method_48321("jobs_cobb.tier." + tierId + ".name", fallback);
    }

    public static class_5250 gradeName(String professionId, String tierId, String fallback) {
        // Profession "miner" and tier "2" give "jobs_cobb.profession.miner.grade.2".
        return class_2561.method_48321("jobs_cobb.profession." + professionId + ".grade." + tierId, fallback);
    }

    public static class_5250 objectiveLabel(String objectiveId, long target, String fallback) {
        // Only this method passes a value, target, along with the key, via method_48322.
        return class_2561.method_48322("jobs_cobb.objective." + objectiveId, fallback, target);
    }

    /**
     * This overload scopes the key to a profession and tier and passes no target.
     */
    public static class_5250 objectiveLabel(String professionId, String tierId, String objectiveId, String fallback) {
        return class_2561.method_48321(
                "jobs_cobb.profession." + professionId + ".tier." + tierId + ".objective." + objectiveId,
                fallback
        );
    }
}
