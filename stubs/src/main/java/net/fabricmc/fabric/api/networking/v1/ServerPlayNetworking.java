// Stand-in for Fabric API's ServerPlayNetworking.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.impl.networking.LocalConnection;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        LocalConnection.receiver(true, type, (T payload, class_3222 player) -> handler.receive(payload, new Context() {
            @Override
            public class_3222 player() {
                return player;
            }

            @Override
            public MinecraftServer server() {
                return player.method_5682();
            }
        }));
        // Always true, and it replaces any earlier handler, whereas Fabric returns false when one
        // is already registered.
        return true;
    }

    public static boolean canSend(class_3222 player, class_8710.class_9154<?> type) {
        return LocalConnection.clientReceives(player, type);
    }

    public static void send(class_3222 player, class_8710 payload) {
        LocalConnection.toClient(player, payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_3222 player();

        MinecraftServer server();
    }
}
