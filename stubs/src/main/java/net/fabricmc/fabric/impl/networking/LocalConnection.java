// Stand-in for the game's network connection: one server player joined to this process's client.
package net.fabricmc.fabric.impl.networking;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;

public final class LocalConnection {
    private static final Map<class_2960, BiConsumer<class_8710, class_3222>> SERVER_RECEIVERS = new HashMap<>();
    private static final Map<class_2960, BiConsumer<class_8710, class_3222>> CLIENT_RECEIVERS = new HashMap<>();
    private static class_3222 player;

    private LocalConnection() {
    }

    public static void connect(class_3222 serverPlayer) {
        player = serverPlayer;
    }

    public static void disconnect() {
        player = null;
    }

    public static class_3222 player() {
        return player;
    }

    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receiver(boolean server, class_8710.class_9154<T> type, BiConsumer<T, class_3222> handler) {
        PayloadTypeRegistry<class_9129> registry = server ? PayloadTypeRegistry.playC2S() : PayloadTypeRegistry.playS2C();
        if (!registry.contains(type)) {
            throw new IllegalArgumentException("Cannot register handler as no payload type has been registered with name \"" + type.id() + "\"");
        }
        (server ? SERVER_RECEIVERS : CLIENT_RECEIVERS).put(type.id(), (BiConsumer<class_8710, class_3222>) (BiConsumer<?, class_3222>) handler);
    }

    public static boolean clientReceives(class_3222 target, class_8710.class_9154<?> type) {
        return target != null && target == player && CLIENT_RECEIVERS.containsKey(type.id());
    }

    /**
     * Unlike a real connection, the client handler runs at once on the calling thread, and other
     * players or ids without a client handler get nothing.
     */
    public static void toClient(class_3222 target, class_8710 payload) {
        if (clientReceives(target, payload.method_56479())) {
            class_8710 received = PayloadTypeRegistry.playS2C().transfer(payload, new class_9129());
            CLIENT_RECEIVERS.get(received.method_56479().id()).accept(received, target);
        }
    }

    /**
     * The server handler likewise runs at once, with no queue.
     */
    public static void toServer(class_8710 payload) {
        if (player == null) {
            throw new IllegalStateException("Cannot send packets when not in game!");
        }
        class_8710 received = PayloadTypeRegistry.playC2S().transfer(payload, new class_9129());
        BiConsumer<class_8710, class_3222> handler = SERVER_RECEIVERS.get(received.method_56479().id());
        if (handler != null) {
            handler.accept(received, player);
        }
    }
}
