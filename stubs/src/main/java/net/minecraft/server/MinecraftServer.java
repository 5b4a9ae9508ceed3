// Stand-in for the Minecraft server: a save folder, one world, the online players, commands and the lifecycle events.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2170;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5218;

public class MinecraftServer {
    private final Path saveDirectory;
    private final class_3218 overworld;
    private final class_3324 playerManager = new class_3324();
    private final class_2170 commandManager;

    public MinecraftServer(Path saveDirectory) {
        this.saveDirectory = saveDirectory;
        this.overworld = new class_3218(this);
        this.commandManager = new class_2170(class_2170.class_5364.INTEGRATED);
    }

    /**
     * Fires only SERVER_STARTING; a real server then loads worlds and fires SERVER_STARTED.
     */
    public void start() {
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
    }

    /**
     * Fires only END_SERVER_TICK; a real Fabric server also fires START_SERVER_TICK first and
     * ticks its worlds between.
     */
    public void tick() {
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
    }

    public class_3222 join(String name, int permissionLevel) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        class_3222 player = new class_3222(overworld, new GameProfile(uuid, name), permissionLevel);
        playerManager.method_14571().add(player);
        return player;
    }

    public Path method_27050(class_5218 savePath) {
        return saveDirectory.resolve(savePath.relativePath()).normalize();
    }

    public class_3218 getOverworld() {
        return overworld;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_2170 method_3734() {
        return commandManager;
    }
}
