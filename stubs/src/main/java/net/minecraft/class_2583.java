// Stand-in for Minecraft's Style.
package net.minecraft;

/**
 * Minecraft's Style also carries bold, italic and font, which are absent here.
 */
public record class_2583(class_124 color, Boolean underlined, class_2558 clickEvent, class_2568 hoverEvent) {
    public static final class_2583 EMPTY = new class_2583(null, null, null, null);

    public class_2583 method_10977(class_124 newColor) {
        return new class_2583(newColor, underlined, clickEvent, hoverEvent);
    }

    public class_2583 method_30938(Boolean newUnderlined) {
        return new class_2583(color, newUnderlined, clickEvent, hoverEvent);
    }

    public class_2583 method_10958(class_2558 newClickEvent) {
        return new class_2583(color, underlined, newClickEvent, hoverEvent);
    }

    public class_2583 method_10949(class_2568 newHoverEvent) {
        return new class_2583(color, underlined, clickEvent, newHoverEvent);
    }
}
