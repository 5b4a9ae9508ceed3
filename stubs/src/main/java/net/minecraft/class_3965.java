// Stand-in for Minecraft's BlockHitResult: the block a player aimed at (its top face).
package net.minecraft;

public record class_3965(class_2338 blockPos) {
}
