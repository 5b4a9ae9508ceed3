// Stand-in for Minecraft's World: block states and biomes by position.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.server.MinecraftServer;

public class class_1937 {
    public final boolean field_9236;
    private final MinecraftServer server;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final Map<Long, class_2960> biomes = new HashMap<>();
    public final List<class_1542> dropped = new ArrayList<>();

    public class_1937(MinecraftServer server, boolean isClient) {
        this.server = server;
        this.field_9236 = isClient;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, class_2246.AIR.getDefaultState());
    }

    public void setBlockState(class_2338 pos, class_2680 state) {
        blocks.put(pos, state);
    }

    /**
     * Biomes are kept per 16 by 16 column at all heights, whereas the game uses 4 by 4 by 4 cells.
     */
    public class_6880<?> method_23753(class_2338 pos) {
        class_2960 biome = biomes.getOrDefault(column(pos), class_2960.method_60654("minecraft:plains"));
        return () -> Optional.of(new class_5321<>(biome));
    }

    public void setBiome(class_2338 pos, String biomeId) {
        biomes.put(column(pos), class_2960.method_60654(biomeId));
    }

    private static long column(class_2338 pos) {
        return ((long) (pos.x() >> 4) << 32) | ((pos.z() >> 4) & 0xFFFFFFFFL);
    }
}
