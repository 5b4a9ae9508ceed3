// Stand-in for Minecraft's TextRenderer: every character 6 px wide, lines 9 px high.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_327 {
    public static final int CHAR_WIDTH = 6;
    public final int fontHeight = 9;

    public int method_1727(String text) {
        return text.length() * CHAR_WIDTH;
    }

    public List<String> wrapLines(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        // A word wider than maxWidth stays whole on its own line; Minecraft's wrapping splits it.
        for (String word : text.split(" ")) {
            if (line.length() > 0 && method_1727(line + " " + word) > maxWidth) {
                lines.add(line.toString());
                line.setLength(0);
            }
            line.append(line.length() == 0 ? "" : " ").append(word);
        }
        lines.add(line.toString());
        return lines;
    }

    public int method_1713(String text, int maxWidth) {
        return wrapLines(text, maxWidth).size() * fontHeight;
    }
}
