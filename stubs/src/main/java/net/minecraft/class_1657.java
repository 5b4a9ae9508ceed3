// Stand-in for Minecraft's PlayerEntity: profile, inventory and dropped items.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661();
    public class_1703 field_7512 = new class_1703();

    public class_1657(class_1937 world, GameProfile profile) {
        super(profile.getId(), world);
        this.profile = profile;
    }

    public GameProfile method_7334() {
        return profile;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    @Override
    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.MAIN_HAND ? inventory.method_5438(inventory.selectedSlot) : super.method_5998(hand);
    }

    /**
     * Ignores retainOwnership and records even an empty stack, whereas the game returns null.
     */
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        class_1542 entity = new class_1542(method_37908(), method_19538(), stack);
        method_37908().dropped.add(entity);
        return entity;
    }
}
