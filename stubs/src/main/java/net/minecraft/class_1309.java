// Stand-in for Minecraft's LivingEntity: an entity with hands.
package net.minecraft;

import java.util.UUID;

public class class_1309 extends class_1297 {
    private class_1799 offHand = class_1799.empty();

    public class_1309(UUID uuid, class_1937 world) {
        super(uuid, world);
    }

    /**
     * Main hand always empty, unlike the game.
     */
    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.OFF_HAND ? offHand : class_1799.empty();
    }

    public void setOffHand(class_1799 stack) {
        this.offHand = stack;
    }
}
