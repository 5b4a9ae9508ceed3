// Stand-in for Minecraft's BlockEntity; no block here carries one.
package net.minecraft;

public class class_2586 {
}
