/*
 * Registers the three jobs payloads with Fabric. Two are server-to-client and one is
 * client-to-server. It also installs a global server receiver that passes each menu action and its
 * player to Jobs_cobb's menu service. register has to run before any of these payloads is sent or
 * received.
 */
package torterix.mc.jobs_cobb.network;

import torterix.mc.jobs_cobb.Jobs_cobb;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

public final class JobsNetworking {
    private JobsNetworking() {
    }

    public static void register() {
        PayloadTypeRegistry.playS2C().register(OpenJobsMenuPayload.TYPE, OpenJobsMenuPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(JobXpPopupPayload.TYPE, JobXpPopupPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(JobsMenuActionPayload.TYPE, JobsMenuActionPayload.CODEC);

        // The handler is looked up through Jobs_cobb on each packet, so the service in use at that
        // moment receives the action.
        ServerPlayNetworking.registerGlobalReceiver(JobsMenuActionPayload.TYPE, (payload, context) ->
                Jobs_cobb.getJobsMenuService().handleAction(context.player(), payload));
    }
}
