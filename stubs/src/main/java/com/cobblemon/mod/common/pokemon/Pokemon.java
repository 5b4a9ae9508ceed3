// Stand-in for Cobblemon's Pokemon (the mod is not served here).
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.api.types.ElementalTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_3222;

public class Pokemon {
    public record Ability(String name, boolean hidden) {
        public Priority getPriority() {
            return hidden ? Priority.LOW : Priority.NORMAL;
        }
    }

    public record Nature(String name) {
    }

    public record Move(String name) {
    }

    public static final class MoveSet {
        private final List<Move> moves = new ArrayList<>();

        public List<Move> getMoves() {
            return Collections.unmodifiableList(moves);
        }
    }

    public static final class IVs implements Iterable<Map.Entry<Stat, Integer>> {
        private final Map<Stat, Integer> values = new LinkedHashMap<>();

        IVs() {
            for (Stats stat : Stats.values()) {
                values.put(stat, 0);
            }
        }

        public int get(Stat stat) {
            return values.get(stat);
        }

        public IVs set(Stat stat, int value) {
            values.put(stat, value);
            return this;
        }

        @Override
        public Iterator<Map.Entry<Stat, Integer>> iterator() {
            return Collections.unmodifiableMap(values).entrySet().iterator();
        }
    }

    /**
     * Species is a plain name here; Cobblemon's getSpecies returns a species object.
     */
    private final String species;
    private boolean shiny;
    /**
     * Labels are per instance and set by addLabels here, while Cobblemon reads them from species
     * and form, which isLegendary, isMythical and isUltraBeast also check.
     */
    private final Set<String> labels = new HashSet<>();
    private List<ElementalType> types = List.of(ElementalTypes.NORMAL);
    private int level = 1;
    private Ability ability = new Ability("run_away", false);
    private Nature nature = new Nature("hardy");
    /**
     * Every IV starts at 0 here, whereas Cobblemon rolls random IVs for a new Pokemon.
     */
    private final IVs ivs = new IVs();
    private final MoveSet moveSet = new MoveSet();
    private class_3222 ownerPlayer;

    public Pokemon(String species) {
        this.species = species;
    }

    public String getSpecies() {
        return species;
    }

    public boolean getShiny() {
        return shiny;
    }

    public Pokemon setShiny(boolean shiny) {
        this.shiny = shiny;
        return this;
    }

    public boolean hasLabels(String... wanted) {
        return labels.containsAll(Arrays.asList(wanted));
    }

    public Pokemon addLabels(String... added) {
        labels.addAll(Arrays.asList(added));
        return this;
    }

    public boolean isUltraBeast() {
        return hasLabels("ultra_beast");
    }

    public boolean isLegendary() {
        return hasLabels("legendary");
    }

    public boolean isMythical() {
        return hasLabels("mythical");
    }

    public List<ElementalType> getTypes() {
        return types;
    }

    public Pokemon setTypes(ElementalType... types) {
        this.types = List.of(types);
        return this;
    }

    public IVs getIvs() {
        return ivs;
    }

    public Pokemon setIv(Stat stat, int value) {
        ivs.set(stat, value);
        return this;
    }

    public int getLevel() {
        return level;
    }

    public Pokemon setLevel(int level) {
        this.level = level;
        return this;
    }

    public Ability getAbility() {
        return ability;
    }

    public Pokemon setAbility(Ability ability) {
        this.ability = ability;
        return this;
    }

    public Nature getNature() {
        return nature;
    }

    public Pokemon setNature(Nature nature) {
        this.nature = nature;
        return this;
    }

    public MoveSet getMoveSet() {
        return moveSet;
    }

    public Pokemon setMoves(String... names) {
        moveSet.moves.clear();
        for (String name : names) {
            moveSet.moves.add(new Move(name));
        }
        return this;
    }

    public class_3222 getOwnerPlayer() {
        return ownerPlayer;
    }

    public Pokemon setOwnerPlayer(class_3222 ownerPlayer) {
        this.ownerPlayer = ownerPlayer;
        return this;
    }
}
