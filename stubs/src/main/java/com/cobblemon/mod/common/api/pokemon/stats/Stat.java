// Stand-in for Cobblemon's Stat (the mod is not served here).
package com.cobblemon.mod.common.api.pokemon.stats;

public interface Stat {
}
