// Stand-in for Minecraft's Window, reporting its scaled size.
package net.minecraft;

public final class class_1041 {
    private int width;
    private int height;

    /**
     * Takes the scaled size; no GUI scale applies.
     */
    public class_1041(int width, int height) {
        setSize(width, height);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int method_4486() {
        return width;
    }

    public int method_4502() {
        return height;
    }
}
