/*
 * Short static entry points that pass objective progress to the objective service, with a fixed
 * last argument of 0. The craft, delivery and mission variants all forward to record unchanged.
 */
package torterix.mc.jobs_cobb.api;

import torterix.mc.jobs_cobb.Jobs_cobb;

import net.minecraft.class_3222;

public final class JobsObjectiveHooks {
    private JobsObjectiveHooks() {}

    public static void record(class_3222 player, String objectiveId, long amount) {
        // Needs a started server, because the getter returns null before the first start.
        Jobs_cobb.getObjectiveService().recordAction(player, objectiveId, amount, 0L);
    }

    public static void recordCraft(class_3222 player, String objectiveId, long amount) {
        record(player, objectiveId, amount);
    }

    public static void recordDelivery(class_3222 player, String objectiveId, long amount) {
        record(player, objectiveId, amount);
    }

    public static void recordMission(class_3222 player, String objectiveId, long amount) {
        record(player, objectiveId, amount);
    }
}
