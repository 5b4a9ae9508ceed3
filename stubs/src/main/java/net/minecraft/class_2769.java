// Stand-in for Minecraft's block state Property.
package net.minecraft;

public class class_2769<T extends Comparable<T>> {
    private final String name;

    public class_2769(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
