// Stand-in for Minecraft's Block.
package net.minecraft;

import java.util.Map;

public class class_2248 {
    private final class_2680 defaultState;

    public class_2248() {
        this(Map.of());
    }

    /**
     * Minecraft's Block instead takes Settings and builds its states through a StateManager.
     */
    protected class_2248(Map<class_2769<?>, Comparable<?>> properties) {
        this.defaultState = new class_2680(this, properties);
    }

    public class_2680 getDefaultState() {
        return defaultState;
    }

    public class_2680 method_9605(class_1750 context) {
        return defaultState;
    }

    @Override
    public String toString() {
        return "Block{" + class_7923.field_41175.method_10221(this) + "}";
    }
}
