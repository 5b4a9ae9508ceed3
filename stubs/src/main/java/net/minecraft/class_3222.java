// Stand-in for Minecraft's ServerPlayerEntity: a player on the server, with a permission level and the messages it receives.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

public class class_3222 extends class_1657 implements class_2165 {
    private final int permissionLevel;
    public final List<class_2561> messages = new ArrayList<>();

    public class_3222(class_3218 world, GameProfile profile, int permissionLevel) {
        super(world, profile);
        this.permissionLevel = permissionLevel;
    }

    @Override
    public void method_43496(class_2561 message) {
        messages.add(message);
    }

    public class_2168 method_5671() {
        return new class_2168(this, this, method_5682(), permissionLevel, false);
    }
}
