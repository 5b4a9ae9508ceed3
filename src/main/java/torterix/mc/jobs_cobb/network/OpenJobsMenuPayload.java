/*
 * Server-to-client payload that carries the whole jobs menu state as one JSON string on the
 * channel jobs_cobb:open_jobs_menu.
 */
package torterix.mc.jobs_cobb.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record OpenJobsMenuPayload(String snapshotJson) implements class_8710 {
    /**
     * 1024 * 1024 = 1,048,576, the limit given to the codec for snapshotJson.
     */
    private static final int MAX_SNAPSHOT_JSON_LENGTH = 1024 * 1024;

    public static final class_8710.class_9154<OpenJobsMenuPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("jobs_cobb", "open_jobs_menu"));

    public static final class_9139<class_9129, OpenJobsMenuPayload> CODEC =
            class_9139.method_56434(
                    class_9135.method_56364(MAX_SNAPSHOT_JSON_LENGTH), OpenJobsMenuPayload::snapshotJson,
                    OpenJobsMenuPayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
