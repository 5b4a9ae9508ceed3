// Stand-in for Minecraft's Registries: the item and block registries.
package net.minecraft;

public final class class_7923 {
    public static final class_7922<class_1792> field_41178 = new class_7922<>(() -> class_1802.field_8162);
    public static final class_7922<class_2248> field_41175 = new class_7922<>(() -> class_2246.AIR);

    static {
        try {
            Class.forName(class_1802.class.getName());
            Class.forName(class_2246.class.getName());
        } catch (ClassNotFoundException exception) {
            throw new IllegalStateException(exception);
        }
    }

    private class_7923() {
    }
}
