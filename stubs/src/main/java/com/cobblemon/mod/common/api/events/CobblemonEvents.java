// Stand-in for Cobblemon's event hub and the events the mod listens to (the mod is not served here).
package com.cobblemon.mod.common.api.events;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.battles.actor.BattleActor;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

public final class CobblemonEvents {
    public static final EventObservable<PokemonCapturedEvent> POKEMON_CAPTURED = new EventObservable<>();
    public static final EventObservable<BattleVictoryEvent> BATTLE_VICTORY = new EventObservable<>();
    public static final EventObservable<CollectEggEvent> COLLECT_EGG = new EventObservable<>();
    public static final EventObservable<HatchEggEvent> HATCH_EGG_POST = new EventObservable<>();
    public static final EventObservable<FossilRevivedEvent> FOSSIL_REVIVED = new EventObservable<>();
    public static final EventObservable<BerryHarvestEvent> BERRY_HARVEST = new EventObservable<>();
    public static final EventObservable<ApricornHarvestEvent> APRICORN_HARVESTED = new EventObservable<>();
    public static final EventObservable<PokerodReelEvent> POKEROD_REEL = new EventObservable<>();
    public static final EventObservable<PokemonScannedEvent> POKEMON_SCANNED = new EventObservable<>();
    public static final EventObservable<PokemonHealedEvent> POKEMON_HEALED = new EventObservable<>();
    public static final EventObservable<PokedexDataChangedEvent> POKEDEX_DATA_CHANGED_POST = new EventObservable<>();

    private CobblemonEvents() {
    }

    public static final class EventObservable<E> {
        private record Subscriber<E>(Priority priority, Function1<E, Unit> handler) {
        }

        private final List<Subscriber<E>> subscribers = new ArrayList<>();

        /**
         * Returns nothing here, while Cobblemon's subscribe hands back a subscription the caller
         * can later unsubscribe with.
         */
        public synchronized void subscribe(Priority priority, Function1<E, Unit> handler) {
            int index = 0;
            while (index < subscribers.size() && subscribers.get(index).priority().compareTo(priority) <= 0) {
                index++;
            }
            subscribers.add(index, new Subscriber<>(priority, handler));
        }

        /**
         * Takes a single event and calls each handler in turn; Cobblemon's post takes any number
         * of events plus a follow-up callback.
         */
        public void post(E event) {
            List<Subscriber<E>> snapshot;
            synchronized (this) {
                snapshot = List.copyOf(subscribers);
            }
            for (Subscriber<E> subscriber : snapshot) {
                subscriber.handler().invoke(event);
            }
        }
    }

    public record PokemonCapturedEvent(Pokemon pokemon, class_3222 player) {
        public Pokemon getPokemon() { return pokemon; }
        public class_3222 getPlayer() { return player; }
    }

    /**
     * Only the winners are kept here; Cobblemon's event also carries the battle, the losers and
     * whether it was a wild capture.
     */
    public record BattleVictoryEvent(List<BattleActor> winners) {
        public BattleVictoryEvent {
            winners = List.copyOf(winners);
        }

        public List<BattleActor> getWinners() { return winners; }
    }

    public record CollectEggEvent(class_3222 player) {
        public class_3222 getPlayer() { return player; }
    }

    public record HatchEggEvent(Pokemon pokemon, class_3222 player) {
        public Pokemon getPokemon() { return pokemon; }
        public class_3222 getPlayer() { return player; }
    }

    public record FossilRevivedEvent(Pokemon pokemon, class_3222 player) {
        public Pokemon getPokemon() { return pokemon; }
        public class_3222 getPlayer() { return player; }
    }

    public record BerryHarvestEvent(class_3222 player, List<class_1799> drops) {
        public BerryHarvestEvent {
            drops = List.copyOf(drops);
        }

        public class_3222 getPlayer() { return player; }
        public List<class_1799> getDrops() { return drops; }
    }

    public record ApricornHarvestEvent(class_3222 player) {
        public class_3222 getPlayer() { return player; }
    }

    public record PokerodReelEvent(class_1657 player) {
        public class_1657 getPlayer() { return player; }
    }

    public record PokemonScannedEvent(class_3222 player, Pokemon pokemon) {
        public class_3222 getPlayer() { return player; }
        public Pokemon getPokemon() { return pokemon; }
    }

    public record PokemonHealedEvent(Pokemon pokemon, boolean healed) {
        public Pokemon getPokemon() { return pokemon; }
        public boolean isHealed() { return healed; }
    }

    public record PokedexDataChangedEvent(DataSource dataSource) {
        public record DataSource(Pokemon pokemon) {
            public Pokemon getPokemon() { return pokemon; }
        }

        public PokedexDataChangedEvent(Pokemon pokemon) {
            this(new DataSource(pokemon));
        }

        public DataSource getDataSource() { return dataSource; }
    }
}
