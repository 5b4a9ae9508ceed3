// Stand-in for Minecraft's IntProperty.
package net.minecraft;

public class class_2758 extends class_2769<Integer> {
    public final int min;
    public final int max;

    /**
     * No bounds check here, whereas Minecraft's IntProperty rejects a min below 0 or a max not
     * above min.
     */
    public class_2758(String name, int min, int max) {
        super(name);
        this.min = min;
        this.max = max;
    }
}
