// Stand-in for Minecraft's ServerCommandSource: who runs a command, at which permission level, and where its output goes.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final class_2165 output;
    private final class_3222 player;
    private final MinecraftServer server;
    private final int level;
    private final boolean silent;

    public class_2168(class_2165 output, class_3222 player, MinecraftServer server, int level, boolean silent) {
        this.output = output;
        this.player = player;
        this.server = server;
        this.level = level;
        this.silent = silent;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public boolean method_9259(int requiredLevel) {
        return level >= requiredLevel;
    }

    public class_2168 method_9206(int newLevel) {
        return new class_2168(output, player, server, newLevel, silent);
    }

    public class_2168 method_9217() {
        return new class_2168(output, player, server, level, true);
    }

    /**
     * broadcastToOps is ignored here; Minecraft may also relay the feedback to operators when it
     * is true.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        if (!silent) {
            output.method_43496(feedback.get());
        }
    }

    public void method_9213(class_2561 message) {
        if (!silent) {
            output.method_43496(message);
        }
    }
}
