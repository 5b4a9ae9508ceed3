// Stand-in for the game and Fabric Loader: loads the mods' entrypoints, runs a server with one player joined to this client, and plays host actions read from standard input.
package net.fabricmc.loader.launch;

import com.cobblemon.economy.fabric.CobblemonEconomy;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.impl.networking.LocalConnection;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_9779;
import net.minecraft.server.MinecraftServer;

import org.lwjgl.glfw.GLFW;

public final class Launcher {
    private static boolean modsInitialized;

    public final MinecraftServer server;
    public class_3222 player;
    private int printedMessages;

    public Launcher(Path saveDirectory) {
        initializeMods();
        this.server = new MinecraftServer(saveDirectory);
        this.server.start();
    }

    public static void main(String[] args) throws IOException {
        Launcher launcher = new Launcher(Path.of(args.length > 0 ? args[0] : "run"));
        launcher.join(args.length > 1 ? args[1] : "Steve");
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            try {
                launcher.run(line, System.out);
            } catch (ArrayIndexOutOfBoundsException | NumberFormatException exception) {
                System.out.println("Malformed input: " + line.trim() + (exception instanceof NumberFormatException ? " (not a number)" : " (missing argument)"));
            }
        }
        launcher.server.stop();
    }

    public static synchronized void initializeMods() {
        if (modsInitialized) {
            return;
        }
        modsInitialized = true;
        List<JsonObject> mods = new ArrayList<>();
        try {
            // Reads every fabric.mod.json on the class path, without the dependency checks Fabric
            // Loader makes.
            Enumeration<URL> files = Launcher.class.getClassLoader().getResources("fabric.mod.json");
            while (files.hasMoreElements()) {
                try (InputStream stream = files.nextElement().openStream()) {
                    mods.add(new Gson().fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8), JsonObject.class));
                }
            }
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to read fabric.mod.json", exception);
        }
        for (JsonObject mod : mods) {
            for (Object entrypoint : entrypoints(mod, "main")) {
                ((ModInitializer) entrypoint).onInitialize();
            }
        }
        for (JsonObject mod : mods) {
            for (Object entrypoint : entrypoints(mod, "client")) {
                ((ClientModInitializer) entrypoint).onInitializeClient();
            }
        }
    }

    private static List<Object> entrypoints(JsonObject mod, String kind) {
        List<Object> instances = new ArrayList<>();
        if (!mod.has("entrypoints") || !mod.getAsJsonObject("entrypoints").has(kind)) {
            return instances;
        }
        // Each entrypoint must be a plain class name with a no-argument constructor, whereas
        // Fabric Loader also accepts objects that name a language adapter, and field or method
        // references.
        for (JsonElement className : mod.getAsJsonObject("entrypoints").getAsJsonArray(kind)) {
            try {
                instances.add(Class.forName(className.getAsString()).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException("Unable to create entrypoint " + className, exception);
            }
        }
        return instances;
    }

    public class_3222 join(String name) {
        this.player = server.join(name, 4);
        this.printedMessages = 0;
        LocalConnection.connect(player);
        class_310.method_1551().field_1724 = new class_746(name);
        return player;
    }

    public void run(String line, PrintStream out) {
        String[] words = line.trim().split("\\s+");
        class_437 screen = class_310.method_1551().field_1755;
        switch (words[0]) {
            case "" -> {
            }
            case "@give" -> give(words[1], Integer.parseInt(words[2]), out);
            case "@money" -> {
                CobblemonEconomy.getEconomyManager().addBalance(player.method_5667(), new BigDecimal(words[1]));
                out.println("Balance: " + CobblemonEconomy.getEconomyManager().getBalance(player.method_5667()).toPlainString());
            }
            case "@tick" -> {
                // The server advances only when asked here, one tick per pass of this loop,
                // whereas the game's server ticks on its own about twenty times a second.
                for (int tick = words.length > 1 ? Integer.parseInt(words[1]) : 1; tick > 0; tick--) {
                    server.tick();
                }
            }
            case "@suggest" -> out.println(String.join(" ", suggest(line.stripLeading().substring("@suggest".length()).stripLeading())));
            case "@screen" -> render().texts.forEach(text -> out.println("[" + text.x() + "," + text.y() + "] " + text.text()));
            case "@click", "@scroll", "@type", "@key" -> {
                if (screen == null) {
                    out.println("No screen is open");
                    break;
                }
                // Lays out the screen before each input, as the game's steady frames would.
                render();
                switch (words[0]) {
                    case "@click" -> screen.method_25402(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0);
                    case "@scroll" -> screen.method_25401(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0, "up".equals(words[3]) ? 1 : -1);
                    case "@type" -> line.trim().substring("@type".length()).strip().chars().forEach(character -> screen.method_25400((char) character, 0));
                    default -> screen.method_25404("escape".equals(words[1]) ? GLFW.GLFW_KEY_ESCAPE : GLFW.GLFW_KEY_BACKSPACE, 0, 0);
                }
            }
            default -> {
                if (line.trim().startsWith("/")) {
                    server.method_3734().method_44252(player.method_5671(), line.trim());
                } else {
                    out.println("Unknown input: " + line.trim());
                }
            }
        }
        for (; printedMessages < player.messages.size(); printedMessages++) {
            out.println(player.messages.get(printedMessages).getString());
        }
    }

    private void give(String itemId, int count, PrintStream out) {
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(itemId));
        if (item == class_1802.field_8162) {
            out.println("Unknown item: " + itemId);
            return;
        }
        class_1799 stack = new class_1799(item, count);
        if (!player.method_31548().method_7394(stack)) {
            player.method_7328(stack, false);
        }
    }

    public List<String> suggest(String partialCommand) {
        String input = partialCommand.startsWith("/") ? partialCommand.substring(1) : partialCommand;
        return server.method_3734().getDispatcher().getCompletionSuggestions(input, player.method_5671()).join().getList();
    }

    public class_332 render() {
        class_332 context = new class_332();
        class_437 screen = class_310.method_1551().field_1755;
        if (screen != null) {
            // The mouse is at -1, -1, so nothing is hovered, and the screen is drawn before the
            // HUD callback, whereas the game draws the HUD first and the screen over it.
            screen.method_25394(context, -1, -1, 0.0F);
        }
        HudRenderCallback.EVENT.invoker().onHudRender(context, new class_9779());
        return context;
    }
}
