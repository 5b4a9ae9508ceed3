/*
 * Turns server-side game and Cobblemon events into objective progress by calling recordAction or
 * recordUniqueAction on the current ObjectiveService. Each call carries an action key, an amount,
 * a per-action value and sometimes a block, item or biome id. Block breaks, captures, battles,
 * eggs, harvests, fishing, scans, healing and Pokédex changes are forwarded as they happen. Block
 * placements are confirmed a tick later: the use-block callback queues a predicted placement and
 * the end-of-tick handler checks it against the world. Once a second the same tick handler samples
 * each player's biome and position, keeping per-player maps that attach clears along with the
 * queue.
 */
package torterix.mc.jobs_cobb.service;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.pokedex.CaughtPercent;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.api.types.ElementalTypes;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.util.PlayerExtensionsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import kotlin.Unit;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

public class EventService {
    /**
     * Not final because attach swaps it; listeners read this field each time they run, so events
     * after attach go to the new service.
     */
    private ObjectiveService objectiveService;
    /**
     * Placements predicted during block use, drained at the end of every server tick.
     */
    private final List<PendingPlacement> pendingPlacements = new ArrayList<>();
    /**
     * Counts ticks up to 20 and is then reset, so passive sampling runs on every twentieth tick.
     */
    private int passiveTrackingTickCounter = 0;
    /**
     * Last sampled biome id per player UUID; a missing entry means the player has not been sampled
     * yet.
     */
    private final Map<UUID, String> lastBiomes = new HashMap<>();
    /**
     * Position at the previous one-second sample per player, used as the start of the next
     * distance step.
     */
    private final Map<UUID, class_243> lastPositions = new HashMap<>();
    /**
     * Distance gathered toward the next 1000-unit report, carried over between reports.
     */
    private final Map<UUID, Double> accumulatedDistance = new HashMap<>();

    public EventService(ObjectiveService objectiveService) {
        this.objectiveService = objectiveService;
    }

    /**
     * Hands the listeners to a newly started server's objective service. What was sampled or
     * queued on the previous server is dropped.
     */
    public void attach(ObjectiveService objectiveService) {
        this.objectiveService = objectiveService;
        // The queue holds worlds and players of the old server, so it is emptied before the next
        // tick can read it.
        pendingPlacements.clear();
        passiveTrackingTickCounter = 0;
        lastBiomes.clear();
        lastPositions.clear();
        accumulatedDistance.clear();
    }

    /**
     * Has no guard of its own, so each call subscribes another copy of every listener.
     */
    public void register() {
        registerVanillaEvents();
        registerCobblemonEvents();
    }

    private void registerVanillaEvents() {
        PlayerBlockBreakEvents.AFTER.register(this::onBlockBroken);
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Placements queued by this tick's block use are confirmed first, by which time the
            // world holds the block if the placement went through.
            processPendingPlacements();
            passiveTrackingTickCounter++;
            if (passiveTrackingTickCounter >= 20) { // 1 second
                passiveTrackingTickCounter = 0;
                // Every online player is sampled on the same tick, so the one-second interval is
                // shared across the server rather than kept per player.
                for (class_3222 player : server.method_3760().method_14571()) {
                    trackPassiveObjectives(player);
                }
            }
            
        });

        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // Only server-side worlds with a server player count; the client-side invocation of
            // the same callback is ignored.
            if (!world.field_9236 && player instanceof class_3222 serverPlayer) {
                class_1799 stack = player.method_5998(hand);
                // The fertilizer action is tied to one specific item and tagged with its registry
                // id; it is recorded independently of the placement check that follows.
                if (stack.method_31574(class_1802.field_8324)) {
                    objectiveService.recordAction(serverPlayer, "use_fertilizer", 1, 4, class_7923.field_41178.method_10221(stack.method_7909()).toString());
                }
                trackPotentialBlockPlacement(serverPlayer, world, hand, hitResult, stack);
            }
            return class_1269.field_5811;
        });
    }

    private void registerCobblemonEvents() {
        // One capture can add several actions: a shiny water-type legendary records
        // capture_pokemon, capture_shiny, capture_legendary, capture_aquatic,
        // capture_shiny_aquatic and capture_legendary_aquatic, then runs the quality checks.
        CobblemonEvents.POKEMON_CAPTURED.subscribe(Priority.NORMAL, event -> {
            class_3222 player = event.getPlayer();
            objectiveService.recordAction(player, "capture_pokemon", 1, 20);
            if (event.getPokemon().getShiny()) {
                objectiveService.recordAction(player, "capture_shiny", 1, 500);
            }
            if (event.getPokemon().hasLabels("paradox")) {
                objectiveService.recordAction(player, "capture_paradox", 1, 150);
            }
            if (event.getPokemon().isUltraBeast()) {
                objectiveService.recordAction(player, "capture_ultra_beast", 1, 200);
            }
            if (event.getPokemon().isLegendary() || event.getPokemon().isMythical()) {
                objectiveService.recordAction(player, "capture_legendary", 1, 300);
            }
            // The aquatic actions apply when any of the Pokémon's types is WATER, including a
            // second type.
            boolean isWaterType = false;
            for (ElementalType type : event.getPokemon().getTypes()) {
                if (type == ElementalTypes.WATER) {
                    isWaterType = true;
                    break;
                }
            }
            if (isWaterType) {
                objectiveService.recordAction(player, "capture_aquatic", 1, 35);
                if (event.getPokemon().getShiny()) objectiveService.recordAction(player, "capture_shiny_aquatic", 1, 650);
                if (event.getPokemon().isLegendary() || event.getPokemon().isMythical()) objectiveService.recordAction(player, "capture_legendary_aquatic", 1, 1200);
                if (event.getPokemon().hasLabels("rare")) objectiveService.recordAction(player, "capture_rare_aquatic", 1, 180);
            }
            recordPokemonQuality(player, event.getPokemon());
            return Unit.INSTANCE;
        });

        CobblemonEvents.BATTLE_VICTORY.subscribe(Priority.NORMAL, event -> {
            // Only winners that are player actors with a non-null entity count, each getting one
            // battle_wins, so a winning side with two players records twice.
            event.getWinners().stream()
                .filter(PlayerBattleActor.class::isInstance)
                .map(PlayerBattleActor.class::cast)
                .map(PlayerBattleActor::getEntity)
                .filter(Objects::nonNull)
                .forEach(player -> objectiveService.recordAction(player, "battle_wins", 1, 15));
            return Unit.INSTANCE;
        });

        CobblemonEvents.COLLECT_EGG.subscribe(Priority.NORMAL, event -> {
            objectiveService.recordAction(event.getPlayer(), "breed_eggs", 1, 25);
            return Unit.INSTANCE;
        });
        
        CobblemonEvents.HATCH_EGG_POST.subscribe(Priority.NORMAL, event -> {
            objectiveService.recordAction(event.getPlayer(), "hatch_eggs", 1, 60);
            if (event.getPokemon().getShiny()) objectiveService.recordAction(event.getPlayer(), "hatch_shiny", 1, 1000);
            recordPokemonQuality(event.getPlayer(), event.getPokemon());
            return Unit.INSTANCE;
        });

        CobblemonEvents.FOSSIL_REVIVED.subscribe(Priority.NORMAL, event -> {
            // A revival with no player attached is skipped.
            if (event.getPlayer() != null) objectiveService.recordAction(event.getPlayer(), "revive_fossils", 1, 125);
            return Unit.INSTANCE;
        });

        CobblemonEvents.BERRY_HARVEST.subscribe(Priority.NORMAL, event -> {
            // The amount is the total item count of the drops rather than one per harvest.
            objectiveService.recordAction(event.getPlayer(), "harvest_berries", countDrops(event.getDrops()), 10);
            return Unit.INSTANCE;
        });

        CobblemonEvents.APRICORN_HARVESTED.subscribe(Priority.NORMAL, event -> {
            objectiveService.recordAction(event.getPlayer(), "harvest_apricorns", 1, 8);
            return Unit.INSTANCE;
        });

        CobblemonEvents.POKEROD_REEL.subscribe(Priority.NORMAL, event -> {
            class_1657 sourcePlayer = event.getPlayer();
            // Only server players count, and both fishing actions are recorded on every reel.
            if (sourcePlayer instanceof class_3222 player) {
                objectiveService.recordAction(player, "fish_reels", 1, 4);
                objectiveService.recordAction(player, "perfect_fishes", 1, 8); 
            }
            return Unit.INSTANCE;
        });

        CobblemonEvents.POKEMON_SCANNED.subscribe(Priority.NORMAL, event -> {
            objectiveService.recordAction(event.getPlayer(), "scan_pokemon", 1, 15);
            return Unit.INSTANCE;
        });

        CobblemonEvents.POKEMON_HEALED.subscribe(Priority.NORMAL, event -> {
            // Healing is credited to the Pokémon's owner, and only when getOwnerPlayer returns a
            // player and the event reports the Pokémon healed.
            var player = event.getPokemon().getOwnerPlayer();
            if (player != null && event.isHealed()) {
                objectiveService.recordAction(player, "heal_pokemon", 1, 10);
            }
            return Unit.INSTANCE;
        });

        CobblemonEvents.POKEDEX_DATA_CHANGED_POST.subscribe(Priority.NORMAL, event -> {
            var player = event.getDataSource().getPokemon().getOwnerPlayer();
            if (player != null) {
                var pokedex = PlayerExtensionsKt.pokedex(player);
                // The global caught percentage is read on every Pokédex change; nothing here
                // remembers past thresholds, so each later change at or above 50 calls pokedex_50
                // again, and at 100 both actions are called.
                float caughtPercent = (Float) pokedex.getGlobalCalculatedValue(CaughtPercent.INSTANCE);
                if (caughtPercent >= 50) objectiveService.recordAction(player, "pokedex_50", 1, 0);
                if (caughtPercent >= 100) objectiveService.recordAction(player, "pokedex_100", 1, 0);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Credits every server-side block break with mine_blocks and the block id, then adds specific
     * actions; one break can match several checks.
     */
    private void onBlockBroken(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, @Nullable class_2586 blockEntity) {
        if (world.field_9236 || !(player instanceof class_3222 serverPlayer)) return;

        class_2248 block = state.method_26204();
        String blockId = class_7923.field_41175.method_10221(block).toString();

        objectiveService.recordAction(serverPlayer, "mine_blocks", 1, 2, blockId);

        if (block == class_2246.field_22109) {
            objectiveService.recordAction(serverPlayer, "mine_ancient_debris", 1, 100, blockId);
        }

        if (isLegendaryOre(block)) {
             objectiveService.recordAction(serverPlayer, "legendary_ore", 1, 1500, blockId);
        }

        // Crop actions need the block's class_2302.field_10835 property at 7 or more, so breaking
        // one below that records only mine_blocks; each matching crop also adds harvest_crops.
        if (block == class_2246.field_10293 && state.method_11654(class_2302.field_10835) >= 7) {
            objectiveService.recordAction(serverPlayer, "harvest_wheat", 1, 2, blockId);
            objectiveService.recordAction(serverPlayer, "harvest_crops", 1, 2, blockId); 
        }
        if (block == class_2246.field_10609 && state.method_11654(class_2302.field_10835) >= 7) {
            objectiveService.recordAction(serverPlayer, "harvest_carrots", 1, 2, blockId);
            objectiveService.recordAction(serverPlayer, "harvest_crops", 1, 2, blockId); 
        }
        if (block == class_2246.field_10247 && state.method_11654(class_2302.field_10835) >= 7) {
            objectiveService.recordAction(serverPlayer, "harvest_potatoes", 1, 2, blockId);
            objectiveService.recordAction(serverPlayer, "harvest_crops", 1, 2, blockId); 
        }
    }

    /**
     * Counts IVs equal to 31; a Pokémon with all six records both obtain_5iv and obtain_6iv, and
     * five perfect IVs are also the first test of isCompetitivePokemon.
     */
    private void recordPokemonQuality(class_3222 player, Pokemon pokemon) {
        long perfectIvs = 0L;
        for (Map.Entry<? extends Stat, ? extends Integer> entry : pokemon.getIvs()) {
            if (entry.getValue() == 31) perfectIvs++;
        }

        if (perfectIvs >= 5L) objectiveService.recordAction(player, "obtain_5iv", 1, 250);
        if (perfectIvs >= 6L) objectiveService.recordAction(player, "obtain_6iv", 1, 500);
        if (pokemon.getAbility().getPriority() == Priority.LOW) { // low-priority ability is treated as the hidden ability
            objectiveService.recordAction(player, "obtain_hidden_ability", 1, 350);
        }
        if (isCompetitivePokemon(pokemon, perfectIvs)) {
            objectiveService.recordAction(player, "competitive_pokemon", 1, 750);
        }
    }

    /**
     * Sums the method_7947 value of every drop stack, e.g. stacks of 2 and 3 give 5; an empty list
     * gives 0, which is still passed on.
     */
    private long countDrops(List<class_1799> drops) {
        return drops.stream().mapToLong(class_1799::method_7947).sum();
    }

    /**
     * Predicts the placement before it happens: builds a placement context from the click, asks
     * the item's block for the state it would place, and queues it with the position the context
     * reports.
     */
    private void trackPotentialBlockPlacement(class_3222 player, class_1937 world, class_1268 hand, class_3965 hitResult, class_1799 stack) {
        if (!(world instanceof class_3218 serverLevel) || !(stack.method_7909() instanceof class_1747 blockItem)) return;

        class_1750 context = new class_1750(player, hand, stack, hitResult);
        class_2680 plannedState = blockItem.method_7711().method_9605(context);
        // A null state means the block would not be placed here, so nothing is queued.
        if (plannedState == null) return;

        class_2338 placedPos = context.method_8037().method_10062();
        class_2248 plannedBlock = plannedState.method_26204();
        class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
        
        pendingPlacements.add(new PendingPlacement(serverLevel, player, placedPos, plannedBlock, itemId));
    }

    private void processPendingPlacements() {
        if (pendingPlacements.isEmpty()) return;
        // The queue is copied and cleared before the loop, so each entry is checked once and
        // entries added meanwhile wait for the next tick.
        List<PendingPlacement> placements = new ArrayList<>(pendingPlacements);
        pendingPlacements.clear();

        for (PendingPlacement placement : placements) {
            class_2680 placedState = placement.world.method_8320(placement.pos);
            // Only the block type is compared; a placement that did not happen leaves a different
            // block at that position and is dropped.
            if (placedState.method_27852(placement.plannedBlock)) {
                recordSuccessfulPlacement(placement.player, placedState, placement.itemId);
            }
        }
    }

    /**
     * Every confirmed placement records place_blocks; the replant and decor actions stack on top.
     */
    private void recordSuccessfulPlacement(class_3222 player, class_2680 placedState, class_2960 itemId) {
        class_2960 blockId = class_7923.field_41175.method_10221(placedState.method_26204());
        objectiveService.recordAction(player, "place_blocks", 1, 1, blockId.toString());

        if (isReplantedCrop(placedState, itemId)) {
            objectiveService.recordAction(player, "replant_crops", 1, 2, blockId.toString());
        }
        
        if (isDecorBlock(blockId)) {
            // The block id is the unique key, so variety of decor counts rather than repetition;
            // the rare action is extra and only reachable for decor namespaces.
            objectiveService.recordUniqueAction(player, "unique_decor_blocks", blockId.toString(), 25);
            if (isRareDecorBlock(blockId)) {
                objectiveService.recordAction(player, "rare_decor_blocks", 1, 12, blockId.toString());
            }
        }
    }

    /**
     * A crop is any class_2302 block, one of a fixed set of other blocks, or a Cobblemon plant by
     * block id or by item id, so the item id alone can qualify.
     */
    private boolean isReplantedCrop(class_2680 state, class_2960 itemId) {
        class_2248 block = state.method_26204();
        if (block instanceof class_2302 || block == class_2246.field_9974 || block == class_2246.field_10302 || block == class_2246.field_16999 || block == class_2246.field_46286 || block == class_2246.field_46287 || block == class_2246.field_10424 || block == class_2246.field_10029 || block == class_2246.field_10211 || block == class_2246.field_10108) {
            return true;
        }

        class_2960 blockId = class_7923.field_41175.method_10221(block);
        return isCobblemonPlantId(blockId) || isCobblemonPlantId(itemId);
    }

    private boolean isCobblemonPlantId(class_2960 id) {
        // Matching is by substring anywhere in the path, e.g. any cobblemon id whose path contains
        // berry passes.
        if (id == null || !"cobblemon".equals(id.method_12836())) return false;
        String path = id.method_12832();
        return path.contains("apricorn") || path.contains("berry") || path.contains("grain") || path.contains("galarica") || path.contains("leek") || path.contains("vivichoke") || path.contains("herb") || path.contains("root");
    }

    /**
     * Two routes: any namespace whose path contains both legendary and ore, or a cobblemon path
     * ending in _ore that contains _stone_ore, e.g. cobblemon:abc_stone_ore.
     */
    private boolean isLegendaryOre(class_2248 block) {
        class_2960 id = class_7923.field_41175.method_10221(block);
        if (id == null) return false;
        String path = id.method_12832();
        if (path.contains("legendary") && path.contains("ore")) return true;
        return "cobblemon".equals(id.method_12836()) && path.endsWith("_ore") && path.contains("_stone_ore");
    }

    /**
     * All five conditions must hold, so level 49 or only three moves fails even with six perfect
     * IVs.
     */
    private boolean isCompetitivePokemon(Pokemon pokemon, long perfectIvs) {
        return perfectIvs >= 5L
            && pokemon.getLevel() >= 50
            && pokemon.getNature() != null
            && pokemon.getAbility() != null
            && pokemon.getMoveSet().getMoves().size() >= 4;
    }

    private boolean isDecorBlock(class_2960 blockId) {
        if (blockId == null) return false;
        // Only these three namespaces count as decor; the path is not looked at.
        return switch (blockId.method_12836()) {
            case "another_furniture", "arts_and_crafts", "beautify" -> true;
            default -> false;
        };
    }

    /**
     * Each namespace has its own substring list, so a word such as lamp only counts in the
     * namespaces that list it, and any other namespace returns false.
     */
    private boolean isRareDecorBlock(class_2960 blockId) {
        String namespace = blockId.method_12836();
        String path = blockId.method_12832();
        if ("another_furniture".equals(namespace)) {
            return path.contains("sofa") || path.contains("lamp") || path.contains("curtain") || path.contains("service_bell") || path.contains("flower_box") || path.contains("tall_stool") || path.contains("grandfather_clock");
        }
        if ("arts_and_crafts".equals(namespace)) {
            return path.contains("decorated_pot") || path.contains("pietraforte") || path.contains("soapstone") || path.contains("plaster") || path.contains("chalk") || path.contains("terracotta_shingle") || path.contains("gypsum");
        }
        if ("beautify".equals(namespace)) {
            return path.contains("lamp") || path.contains("chandelier") || path.contains("candelabra") || path.contains("curtain") || path.contains("blinds") || path.contains("hanging_pot") || path.contains("bookstack");
        }
        return false;
    }

    /**
     * Called once per second per player by the tick handler; biome and distance tracking keep
     * separate state.
     */
    private void trackPassiveObjectives(class_3222 player) {
        // Track Biome Exploration
        String currentBiome = player.method_37908()
            .method_23753(player.method_24515())
            .method_40230()
            .map(key -> key.method_29177().toString())
            .orElse("");
        String lastBiome = lastBiomes.get(player.method_5667());
        // The first sample only seeds the map and a change away from the empty fallback is
        // skipped, so no enter_biome is recorded on the first sample, while returning to a biome
        // seen before still counts.
        if (!currentBiome.equals(lastBiome)) {
            lastBiomes.put(player.method_5667(), currentBiome);
            if (lastBiome != null && !lastBiome.isEmpty()) {
                objectiveService.recordAction(player, "enter_biome", 1, 5, currentBiome);
            }
        }

        // Track Explore Distance
        class_243 currentPos = player.method_19538();
        class_243 lastPos = lastPositions.get(player.method_5667());
        if (lastPos != null) {
            // With 40 units per sample, 25 samples reach 1000, one explore_distance of 1000 is
            // recorded and the remainder carries over; 980 plus 30 records once and keeps 10.
            double dist = currentPos.method_1022(lastPos);
            if (dist > 0 && dist < 100) { // Avoid teleporting huge distances
                double accum = accumulatedDistance.getOrDefault(player.method_5667(), 0.0) + dist;
                if (accum >= 1000.0) {
                    objectiveService.recordAction(player, "explore_distance", 1000, 10);
                    accum -= 1000.0;
                }
                accumulatedDistance.put(player.method_5667(), accum);
            }
        }
        // Updated even when the step was rejected, so after a long jump counting resumes from the
        // new spot.
        lastPositions.put(player.method_5667(), currentPos);
    }
    
    /**
     * Snapshot of one predicted placement, keeping the server world so the position can be read on
     * the later tick.
     */
    private record PendingPlacement(class_3218 world, class_3222 player, class_2338 pos, class_2248 plannedBlock, class_2960 itemId) {}
}
