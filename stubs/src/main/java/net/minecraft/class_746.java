// Stand-in for Minecraft's ClientPlayerEntity: the player this client plays as.
package net.minecraft;

public record class_746(String name) {
}
