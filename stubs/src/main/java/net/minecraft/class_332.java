// Stand-in for Minecraft's DrawContext: draws no pixels, but records each string drawn and where.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_332 {
    private final class_4587 matrices = new class_4587();
    public final List<DrawnText> texts = new ArrayList<>();

    public class_4587 method_51448() {
        return matrices;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    /**
     * Clipping is not applied here, unlike Minecraft, so strings outside this area are still
     * recorded in texts.
     */
    public void method_44379(int x1, int y1, int x2, int y2) {
    }

    public void method_44380() {
    }

    public void method_51427(class_1799 stack, int x, int y) {
    }

    public int method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        texts.add(new DrawnText(text, matrices.transformX(x), matrices.transformY(y)));
        return x + textRenderer.method_1727(text);
    }

    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
        method_51433(textRenderer, text, centerX - textRenderer.method_1727(text) / 2, y, color, true);
    }

    public void method_51440(class_327 textRenderer, class_5348 text, int x, int y, int width, int color) {
        for (String line : textRenderer.wrapLines(text.getString(), width)) {
            method_51433(textRenderer, line, x, y, color, false);
            y += textRenderer.fontHeight;
        }
    }

    public record DrawnText(String text, int x, int y) {
    }
}
