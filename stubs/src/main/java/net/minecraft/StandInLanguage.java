// Stand-in for the game's language loader: the en_us.json files of the mods on the class path.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInLanguage {
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");
    private static Map<String, String> translations;

    private StandInLanguage() {
    }

    public static synchronized String get(String key) {
        if (translations == null) {
            translations = load();
        }
        // A missing key gives null, whereas the game's Language.get returns the key.
        return translations.get(key);
    }

    public static String format(String pattern, Object... args) {
        Matcher matcher = ARGUMENT.matcher(pattern);
        StringBuilder result = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            String replacement;
            if ("%".equals(matcher.group(2))) {
                replacement = "%";
            } else {
                int index = matcher.group(1) == null ? next++ : Integer.parseInt(matcher.group(1)) - 1;
                // Missing arguments become empty and %d works, whereas the game's translatable
                // text accepts only %s and %% and otherwise shows the pattern raw.
                replacement = index < args.length ? asString(args[index]) : "";
            }
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    private static String asString(Object arg) {
        return arg instanceof class_5348 text ? text.getString() : String.valueOf(arg);
    }

    /**
     * Only the mods' files load, so the game's own keys are absent.
     */
    private static Map<String, String> load() {
        Map<String, String> loaded = new HashMap<>();
        Gson gson = new Gson();
        ClassLoader loader = StandInLanguage.class.getClassLoader();
        try {
            Enumeration<URL> mods = loader.getResources("fabric.mod.json");
            while (mods.hasMoreElements()) {
                String modId;
                try (InputStream input = mods.nextElement().openStream()) {
                    modId = gson.fromJson(new InputStreamReader(input, StandardCharsets.UTF_8), JsonObject.class).get("id").getAsString();
                }
                try (InputStream lang = loader.getResourceAsStream("assets/" + modId + "/lang/en_us.json")) {
                    if (lang != null) {
                        gson.fromJson(new InputStreamReader(lang, StandardCharsets.UTF_8), JsonObject.class)
                                .entrySet().forEach(entry -> loaded.put(entry.getKey(), entry.getValue().getAsString()));
                    }
                }
            }
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to load language files", exception);
        }
        return loaded;
    }
}
