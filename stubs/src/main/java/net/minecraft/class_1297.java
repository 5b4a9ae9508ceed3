// Stand-in for Minecraft's Entity: a UUID, a world and a position.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_1297 {
    private final UUID uuid;
    private final class_1937 world;
    /**
     * Starts here, whereas a new game entity starts at the origin.
     */
    private class_243 pos = new class_243(0.5D, 64.0D, 0.5D);

    public class_1297(UUID uuid, class_1937 world) {
        this.uuid = uuid;
        this.world = world;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_1937 method_37908() {
        return world;
    }

    public class_243 method_19538() {
        return pos;
    }

    public void setPosition(double x, double y, double z) {
        this.pos = new class_243(x, y, z);
    }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(pos.x()), (int) Math.floor(pos.y()), (int) Math.floor(pos.z()));
    }

    public MinecraftServer method_5682() {
        return world.getServer();
    }
}
