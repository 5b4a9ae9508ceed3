// Stand-in for Minecraft's client I18n, reading the same language files as Text.
package net.minecraft;

public final class class_1074 {
    private class_1074() {
    }

    public static String method_4662(String key, Object... args) {
        String pattern = StandInLanguage.get(key);
        return StandInLanguage.format(pattern == null ? key : pattern, args);
    }

    public static boolean method_4663(String key) {
        return StandInLanguage.get(key) != null;
    }
}
