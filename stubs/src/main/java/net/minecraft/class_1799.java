// Stand-in for Minecraft's ItemStack.
package net.minecraft;

public final class class_1799 {
    private final class_1792 item;
    private int count;

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    /**
     * A new stack each call; the game shares one EMPTY.
     */
    public static class_1799 empty() {
        return new class_1799(class_1802.field_8162, 0);
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean method_7960() {
        return item == class_1802.field_8162 || count <= 0;
    }

    public void method_7934(int amount) {
        count -= amount;
    }

    public boolean method_31574(class_1792 other) {
        return method_7909() == other;
    }

    public boolean method_31573(class_6862<class_1792> tag) {
        return tag.members().contains(class_7923.field_41178.method_10221(method_7909()));
    }

    public class_2561 method_7964() {
        class_2960 id = class_7923.field_41178.method_10221(method_7909());
        StringBuilder name = new StringBuilder();
        for (String word : id.method_12832().split("_")) {
            name.append(name.length() == 0 ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        // Block items also use an item. key here, while the game names them by a block. key.
        return class_2561.method_48321("item." + id.method_12836() + "." + id.method_12832(), name.toString());
    }

    @Override
    public String toString() {
        return method_7947() + " " + class_7923.field_41178.method_10221(method_7909());
    }
}
