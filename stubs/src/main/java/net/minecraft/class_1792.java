// Stand-in for Minecraft's Item.
package net.minecraft;

public class class_1792 {
    public static final int MAX_COUNT = 64;
}
