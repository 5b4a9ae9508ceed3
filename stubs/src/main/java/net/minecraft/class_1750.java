// Stand-in for Minecraft's ItemPlacementContext: where a used block item would go.
package net.minecraft;

public class class_1750 {
    private final class_2338 pos;

    public class_1750(class_1657 player, class_1268 hand, class_1799 stack, class_3965 hit) {
        boolean replaceable = player.method_37908().method_8320(hit.blockPos()).method_27852(class_2246.AIR);
        this.pos = replaceable ? hit.blockPos() : hit.blockPos().up();
    }

    public class_2338 method_8037() {
        return pos;
    }
}
