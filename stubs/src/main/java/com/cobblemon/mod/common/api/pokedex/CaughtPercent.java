// Stand-in for Cobblemon's CaughtPercent (the mod is not served here).
package com.cobblemon.mod.common.api.pokedex;

public final class CaughtPercent implements Pokedex.Calculator<Float> {
    public static final CaughtPercent INSTANCE = new CaughtPercent();

    private CaughtPercent() {
    }

    @Override
    public Float calculate(Pokedex pokedex) {
        return Math.min(100f, 100f * pokedex.getCaughtCount() / Pokedex.SPECIES_COUNT);
    }
}
