// Stand-in for Cobblemon's PlayerBattleActor (the mod is not served here).
package com.cobblemon.mod.common.battles.actor;

import net.minecraft.class_3222;

public class PlayerBattleActor extends BattleActor {
    private final class_3222 entity;

    public PlayerBattleActor(class_3222 entity) {
        this.entity = entity;
    }

    public class_3222 getEntity() {
        return entity;
    }
}
