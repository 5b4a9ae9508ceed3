/*
 * Registers the client-side handlers for the jobs mod: the HUD XP popup overlay and two network
 * receivers. The menu receiver reads a JSON snapshot and either refreshes the jobs screen already
 * open or opens a new one. The XP receiver passes each gain on to the popup overlay.
 */
package torterix.mc.jobs_cobb.client;

import torterix.mc.jobs_cobb.client.gui.JobsMenuScreen;
import torterix.mc.jobs_cobb.client.gui.JobsXpPopupOverlay;
import torterix.mc.jobs_cobb.model.JobsMenuSnapshot;
import torterix.mc.jobs_cobb.network.JobXpPopupPayload;
import torterix.mc.jobs_cobb.network.OpenJobsMenuPayload;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class Jobs_cobbClient implements ClientModInitializer {
  private static final Gson GSON = new GsonBuilder().create();

  @Override
  public void onInitializeClient() {
    JobsXpPopupOverlay.register();

    // The payload carries the snapshot as a JSON string, which Gson maps onto JobsMenuSnapshot
    // before any screen logic sees it.
    ClientPlayNetworking.registerGlobalReceiver(OpenJobsMenuPayload.TYPE, (payload, context) -> {
      JobsMenuSnapshot snapshot = GSON.fromJson(payload.snapshotJson(), JobsMenuSnapshot.class);
      class_437 currentScreen = context.client().field_1755;
      // If the jobs menu is already showing, its data is replaced in place instead of constructing
      // a second screen, so repeated updates from the server reuse the open instance.
      if (currentScreen instanceof JobsMenuScreen current) {
        current.updateSnapshot(snapshot);
        return;
      }
      context.client().method_1507(new JobsMenuScreen(snapshot));
    });

    // XP payloads go straight to the overlay, which itself ignores amounts of zero or less.
    ClientPlayNetworking.registerGlobalReceiver(JobXpPopupPayload.TYPE, (payload, context) -> {
      JobsXpPopupOverlay.add(payload.xp(), payload.professionKey(), payload.professionName());
    });
  }
}
