// Stand-in for Cobblemon's battle actor (the mod is not served here).
package com.cobblemon.mod.common.battles.actor;

import com.cobblemon.mod.common.pokemon.Pokemon;

public abstract class BattleActor {
    public static final class Wild extends BattleActor {
        private final Pokemon pokemon;

        public Wild(Pokemon pokemon) {
            this.pokemon = pokemon;
        }

        public Pokemon getPokemon() {
            return pokemon;
        }
    }
}
