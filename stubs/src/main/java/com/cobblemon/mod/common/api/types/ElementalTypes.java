// Stand-in for Cobblemon's ElementalTypes (the mod is not served here).
package com.cobblemon.mod.common.api.types;

/**
 * Seven types only; Cobblemon defines eighteen.
 */
public final class ElementalTypes {
    public static final ElementalType NORMAL = new ElementalType("normal");
    public static final ElementalType FIRE = new ElementalType("fire");
    public static final ElementalType WATER = new ElementalType("water");
    public static final ElementalType GRASS = new ElementalType("grass");
    public static final ElementalType ELECTRIC = new ElementalType("electric");
    public static final ElementalType PSYCHIC = new ElementalType("psychic");
    public static final ElementalType DRAGON = new ElementalType("dragon");

    private ElementalTypes() {
    }
}
