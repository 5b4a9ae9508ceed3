// Stand-in for Minecraft's ItemEntity: a stack lying in the world.
package net.minecraft;

public record class_1542(class_1937 world, class_243 pos, class_1799 stack) {
}
