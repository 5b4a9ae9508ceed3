// Stand-in for Minecraft's CommandRegistryAccess; no registry-backed argument here needs it.
package net.minecraft;

public final class class_7157 {
}
