/*
 * Client-to-server request from the jobs menu. It carries an action string, a profession id, an
 * objective id, an amount and typed confirmation text. The channel is jobs_cobb:jobs_menu_action.
 * JobsNetworking hands every payload received here to the jobs menu service with the sending
 * player.
 */
package torterix.mc.jobs_cobb.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record JobsMenuActionPayload(String action, String professionId, String objectiveId, long amount,
                                    String confirmationText) implements class_8710 {
    public static final class_8710.class_9154<JobsMenuActionPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("jobs_cobb", "jobs_menu_action"));

    /**
     * Lists the five components in record order, so every field is written even when an action
     * does not use it. One codec object serves both writing and reading, so changing the order
     * here changes both sides together.
     */
    public static final class_9139<class_9129, JobsMenuActionPayload> CODEC =
            class_9139.method_56906(
                    class_9135.field_48554, JobsMenuActionPayload::action,
                    class_9135.field_48554, JobsMenuActionPayload::professionId,
                    class_9135.field_48554, JobsMenuActionPayload::objectiveId,
                    class_9135.field_48551, JobsMenuActionPayload::amount,
                    class_9135.field_48554, JobsMenuActionPayload::confirmationText,
                    JobsMenuActionPayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
