/*
 * Record carrying an XP amount with a profession key and display name. TYPE names the channel
 * jobs_cobb:job_xp_popup. CODEC writes the three components in declared order and rebuilds the
 * record through its canonical constructor.
 */
package torterix.mc.jobs_cobb.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record JobXpPopupPayload(long xp, String professionKey, String professionName) implements class_8710 {
    public static final class_8710.class_9154<JobXpPopupPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("jobs_cobb", "job_xp_popup"));

    public static final class_9139<class_9129, JobXpPopupPayload> CODEC =
            class_9139.method_56436(
                    class_9135.field_48551, JobXpPopupPayload::xp,
                    class_9135.field_48554, JobXpPopupPayload::professionKey,
                    class_9135.field_48554, JobXpPopupPayload::professionName,
                    JobXpPopupPayload::new
            );

    /**
     * Returns the same TYPE that JobsNetworking registers together with CODEC.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
