// Stand-in for Minecraft's CraftingResultSlot; only the mixin's target type is needed here.
package net.minecraft;

public class class_1734 {
}
