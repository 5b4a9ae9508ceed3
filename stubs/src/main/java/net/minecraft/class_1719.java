// Stand-in for Minecraft's FurnaceOutputSlot; only the mixin's target type is needed here.
package net.minecraft;

public class class_1719 {
}
