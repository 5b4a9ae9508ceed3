// Stand-in for Cobblemon's per-player pokedex (the mod is not served here).
package com.cobblemon.mod.common.api.pokedex;

import java.util.HashSet;
import java.util.Set;

public class Pokedex {
    public static final int SPECIES_COUNT = 1025;

    public interface Calculator<T> {
        T calculate(Pokedex pokedex);
    }

    /**
     * Only caught names are stored, unlike Cobblemon's per-species seen and caught records.
     */
    private final Set<String> caughtSpecies = new HashSet<>();

    public synchronized boolean catchSpecies(String species) {
        return caughtSpecies.add(species);
    }

    public synchronized boolean hasCaught(String species) {
        return caughtSpecies.contains(species);
    }

    public synchronized int getCaughtCount() {
        return caughtSpecies.size();
    }

    public <T> T getGlobalCalculatedValue(Calculator<T> calculator) {
        return calculator.calculate(this);
    }
}
