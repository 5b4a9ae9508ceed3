// Stand-in for Cobblemon's player extension functions (the mod is not served here).
package com.cobblemon.mod.common.util;

import com.cobblemon.mod.common.api.pokedex.Pokedex;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;

public final class PlayerExtensionsKt {
    private static final Map<UUID, Pokedex> POKEDEXES = new ConcurrentHashMap<>();

    private PlayerExtensionsKt() {
    }

    public static Pokedex pokedex(class_3222 player) {
        return POKEDEXES.computeIfAbsent(player.method_5667(), uuid -> new Pokedex());
    }
}
