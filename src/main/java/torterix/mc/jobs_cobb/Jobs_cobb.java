/*
 * Builds the mod's server-side services each time a server starts, and exposes them through static
 * getters. Networking and commands are registered once, at mod init. The SERVER_STARTING handler
 * builds the services in dependency order, so each constructor gets the services made before it. A
 * tick counter saves all data every 6000 server ticks, and one more save runs when the server
 * stops. The getters return null until the first server start, so JobsCobbApi checks for null
 * before using them.
 */
package torterix.mc.jobs_cobb;

import torterix.mc.jobs_cobb.network.JobsNetworking;
import torterix.mc.jobs_cobb.service.CommandService;
import torterix.mc.jobs_cobb.service.ConfigService;
import torterix.mc.jobs_cobb.service.EventService;
import torterix.mc.jobs_cobb.service.JobsMenuService;
import torterix.mc.jobs_cobb.service.LevelingService;
import torterix.mc.jobs_cobb.service.ObjectiveService;
import torterix.mc.jobs_cobb.service.PersistenceService;
import torterix.mc.jobs_cobb.service.ProfessionService;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Jobs_cobb implements ModInitializer {
	public static final String MOD_ID = "jobs_cobb";

	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
	private static ConfigService configService;
	private static PersistenceService persistenceService;
	private static LevelingService levelingService;
	private static ObjectiveService objectiveService;
	private static ProfessionService professionService;
	private static JobsMenuService jobsMenuService;
	private static EventService eventService;
	/**
	 * Counts end-of-tick callbacks since the last autosave. It is not reset on server start, so a
	 * count left over from an earlier server in the same game shortens the first interval.
	 */
	private static int autosaveTicks;

	@Override
	public void onInitialize() {
		JobsNetworking.register();
		ServerLifecycleEvents.SERVER_STARTING.register((MinecraftServer server) -> {
			// Built first because every other service takes the config.
			configService = new ConfigService(server);

			persistenceService = new PersistenceService(server, configService);

			levelingService = new LevelingService(configService);

			objectiveService = new ObjectiveService(configService, persistenceService, levelingService);

			// Built after the objective service, because it takes that service as a dependency.
			professionService = new ProfessionService(configService, persistenceService, levelingService,
					objectiveService);

			jobsMenuService = new JobsMenuService(configService, professionService, objectiveService, levelingService);

			// The host events live as long as the game and keep every listener, so they are
			// registered once; each server start points them at its own services.
			if (eventService == null) {
				eventService = new EventService(objectiveService);
				eventService.register();
			}
			// Also runs on the first start, with the same service it was just built with. On later
			// starts it points the single registered listener set at the new objective service.
			eventService.attach(objectiveService);

			LOGGER.info("Jobs Cobb server services initialized");
		});

		ServerTickEvents.END_SERVER_TICK.register((MinecraftServer server) -> {
			autosaveTicks++;
			// 6000 ticks is five minutes at the standard 20 ticks per second. The null check skips
			// saving before services exist, and the counter keeps growing until a save actually
			// happens.
			if (autosaveTicks >= 6000 && persistenceService != null) {
				persistenceService.saveAll();
				autosaveTicks = 0;
			}
		});

		ServerLifecycleEvents.SERVER_STOPPING.register((MinecraftServer server) -> {
			if (persistenceService != null) {
				// Saves progress made since the last autosave before the server shuts down.
				persistenceService.saveAll();
			}
		});

		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> CommandService.register(dispatcher));
	}

	public static ConfigService getConfigService() {
		return configService;
	}

	public static PersistenceService getPersistenceService() {
		return persistenceService;
	}

	public static LevelingService getLevelingService() {
		return levelingService;
	}

	public static ObjectiveService getObjectiveService() {
		return objectiveService;
	}

	public static ProfessionService getProfessionService() {
		return professionService;
	}

	public static JobsMenuService getJobsMenuService() {
		return jobsMenuService;
	}
}
