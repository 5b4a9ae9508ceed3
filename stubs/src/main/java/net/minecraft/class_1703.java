// Stand-in for Minecraft's ScreenHandler; this host has no open container to sync.
package net.minecraft;

public class class_1703 {
    public void method_7623() {
    }
}
