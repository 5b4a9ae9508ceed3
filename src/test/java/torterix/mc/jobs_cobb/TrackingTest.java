/*
 * Checks that gameplay events reach job objectives and XP: block breaks and placements, block use,
 * biome changes, Cobblemon capture, battle and hatch events, and the crafting slot mixins. Events
 * are sent straight through the Fabric and Cobblemon event invokers instead of being played. Each
 * mixin is tested by making an anonymous subclass and calling its callback handler by reflection.
 */
package torterix.mc.jobs_cobb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static torterix.mc.jobs_cobb.TestGame.newPlayer;
import static torterix.mc.jobs_cobb.TestGame.objective;
import static torterix.mc.jobs_cobb.TestGame.progress;
import static torterix.mc.jobs_cobb.TestGame.run;

import torterix.mc.jobs_cobb.mixin.BrewingStandPotionSlotMixin;
import torterix.mc.jobs_cobb.mixin.CookingPotResultSlotMixin;
import torterix.mc.jobs_cobb.mixin.FurnaceResultSlotMixin;
import torterix.mc.jobs_cobb.mixin.ResultSlotMixin;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalTypes;
import com.cobblemon.mod.common.battles.actor.BattleActor;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.loader.launch.Launcher;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class TrackingTest {
    private static class_3222 playerWith(String... jobs) {
        class_3222 player = newPlayer();
        for (String job : jobs) {
            run("/jobsadmin setprofession " + player.method_7334().getName() + " " + job);
        }
        return player;
    }

    /**
     * Completing a whole tier opens the next one; the bone meal test shows that later-tier
     * objectives count only after this.
     */
    private static void completeTier(class_3222 player, String job, String tier) {
        run("/jobsadmin completeobjective " + player.method_7334().getName() + " " + job + " " + tier);
    }

    private static long xp(class_3222 player, String job) {
        // progress returns null for a job the player does not have, so this throws; call it only
        // after the job is set.
        return progress(player, job).totalXp;
    }

    private static class_1799 stack(String itemId, int count) {
        return new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(itemId)), count);
    }

    private static void useOn(class_3222 player, class_1799 held, class_2338 pos) {
        // Puts the stack into the selected slot first so the main-hand use sees it, then fires
        // UseBlockCallback with a hit result at pos.
        player.method_31548().setStack(player.method_31548().selectedSlot, held);
        UseBlockCallback.EVENT.invoker().interact(player, player.method_37908(), class_1268.MAIN_HAND, new class_3965(pos));
    }

    private static void breakBlock(class_3222 player, class_1937 world, class_2680 state) {
        // Every call reports the same fixed position and a null block entity; only the world and
        // the block state differ between calls.
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, player, new class_2338(-70, 64, 70), state, null);
    }

    /**
     * Sets the mixin's @Shadow fields (name, value pairs) and calls its handler, as the woven slot would.
     */
    private static void fire(Object mixin, Object[] shadows, Object... args) throws Exception {
        // Callers pass anonymous subclasses, so the shadow fields and the handler are looked up on
        // the superclass. The handler is the first declared method whose last parameter is
        // CallbackInfo. A new non-cancellable CallbackInfo is appended after the given arguments.
        Class<?> type = mixin.getClass().getSuperclass();
        for (int i = 0; i < shadows.length; i += 2) {
            Field field = type.getDeclaredField((String) shadows[i]);
            field.setAccessible(true);
            field.set(mixin, shadows[i + 1]);
        }
        Method handler = Arrays.stream(type.getDeclaredMethods())
                .filter(method -> method.getParameterCount() > 0
                        && method.getParameterTypes()[method.getParameterCount() - 1] == CallbackInfo.class)
                .findFirst().orElseThrow();
        handler.setAccessible(true);
        Object[] withCallback = Arrays.copyOf(args, args.length + 1);
        withCallback[args.length] = new CallbackInfo(handler.getName(), false);
        handler.invoke(mixin, withCallback);
    }

    @Test
    void onlyARipeCropBrokenOnTheServerCountsAsAHarvest() {
        class_3222 farmer = playerWith("farmer");
        class_2680 unripe = class_2246.field_10293.getDefaultState();
        class_2680 ripe = unripe.with(class_2302.field_10835, 7);

        breakBlock(farmer, farmer.method_37908(), unripe);
        breakBlock(farmer, new class_1937(farmer.method_5682(), true), ripe);
        assertEquals(0, objective(farmer, "farmer", "farmer_1:harvest_wheat"));
        assertEquals(0, xp(farmer, "farmer"));

        breakBlock(farmer, farmer.method_37908(), ripe);
        assertEquals(1, objective(farmer, "farmer", "farmer_1:harvest_wheat"));
        // harvest_wheat and harvest_crops (a farmer_2 objective, so XP only): 2 + 2
        assertEquals(4, xp(farmer, "farmer"));
    }

    @Test
    void aSecondServerInTheSameGameRecordsEachEventOnce(@TempDir Path saveDirectory) {
        class_3222 farmer = playerWith("farmer");
        String name = farmer.method_7334().getName();
        Launcher game = TestGame.launcher();
        game.server.stop();
        Launcher second = new Launcher(saveDirectory);
        try {
            class_3222 again = second.join(name);
            Jobs_cobb.getProfessionService().setProfession(again, "farmer");
            breakBlock(again, again.method_37908(), class_2246.field_10293.getDefaultState().with(class_2302.field_10835, 7));
            assertEquals(1, objective(again, "farmer", "farmer_1:harvest_wheat"));
        } finally {
            second.server.stop();
            // Restarted in finally so that later tests in this JVM still find the shared game
            // running, even if an assertion above fails.
            game.server.start();
        }
        assertEquals(0, objective(farmer, "farmer", "farmer_1:harvest_wheat"));
    }

    @Test
    void aPlacementCountsOnlyWhenTheBlockIsThereOnTheNextTick() {
        class_3222 builder = playerWith("builder");
        useOn(builder, stack("minecraft:stone", 8), new class_2338(-71, 64, 71));
        run("@tick");
        assertEquals(0, objective(builder, "builder", "builder_1:place_blocks"));

        class_2338 placed = new class_2338(-72, 64, 72);
        useOn(builder, stack("minecraft:stone", 8), placed);
        builder.method_37908().setBlockState(placed, class_2246.STONE.getDefaultState());
        run("@tick");
        assertEquals(1, objective(builder, "builder", "builder_1:place_blocks"));
    }

    @Test
    void boneMealCountsInTheTierHoldingItAndRepeatsEarnHalfXp() {
        class_3222 farmer = playerWith("farmer");
        useOn(farmer, stack("minecraft:bone_meal", 4), new class_2338(-73, 64, 73));
        assertEquals(0, objective(farmer, "farmer", "farmer_3:use_fertilizer"));
        assertEquals(4, xp(farmer, "farmer"));

        completeTier(farmer, "farmer", "farmer_1");
        completeTier(farmer, "farmer", "farmer_2");
        useOn(farmer, stack("minecraft:bone_meal", 4), new class_2338(-73, 64, 73));
        assertEquals(1, objective(farmer, "farmer", "farmer_3:use_fertilizer"));
        assertEquals(6, xp(farmer, "farmer"));
    }

    @Test
    void enteringANewBiomeCountsAfterTheFirstSample() {
        // The first 20 ticks take the opening biome sample, which counts nothing. The player then
        // moves to a point set to desert, and the next 20 ticks record one entry. Staying put for
        // 20 more ticks adds none.
        class_3222 ranger = playerWith("ranger");
        ranger.setPosition(-3000.5, 64, -3000.5);
        run("@tick 20");
        assertEquals(0, objective(ranger, "ranger", "ranger_1:enter_biome"));

        ranger.method_37908().setBiome(new class_2338(3000, 64, 3000), "minecraft:desert");
        ranger.setPosition(3000.5, 64, 3000.5);
        run("@tick 20");
        assertEquals(1, objective(ranger, "ranger", "ranger_1:enter_biome"));
        run("@tick 20");
        assertEquals(1, objective(ranger, "ranger", "ranger_1:enter_biome"));
    }

    @Test
    void aShinyWaterCaptureRecordsEachMatchingObjective() {
        class_3222 player = playerWith("pokemon_hunter", "fisher");
        // Completing fisher_1 opens fisher_2, where capture_aquatic lives. A single shiny
        // water-type capture then counts for both jobs.
        completeTier(player, "fisher", "fisher_1");
        Pokemon squirtle = new Pokemon("squirtle").setShiny(true).setTypes(ElementalTypes.WATER);
        CobblemonEvents.POKEMON_CAPTURED.post(new CobblemonEvents.PokemonCapturedEvent(squirtle, player));

        assertEquals(1, objective(player, "pokemon_hunter", "pokemon_hunter_1:capture_pokemon"));
        assertEquals(1, objective(player, "fisher", "fisher_2:capture_aquatic"));
        // capture_pokemon + capture_shiny, and capture_aquatic + capture_shiny_aquatic
        assertEquals(520, xp(player, "pokemon_hunter"));
        assertEquals(685, xp(player, "fisher"));
    }

    @Test
    void aBattleVictoryCreditsOnlyPlayerWinners() {
        class_3222 winner = playerWith("pokemon_hunter");
        // The actors that must be skipped come first, so a failure on them stops the winner's credit.
        List<BattleActor> winners = List.of(new BattleActor.Wild(new Pokemon("rattata")), new PlayerBattleActor(null),
                new PlayerBattleActor(winner));
        CobblemonEvents.BATTLE_VICTORY.post(new CobblemonEvents.BattleVictoryEvent(winners));
        // Only the real player's battle_wins rises to 1; the wild actor and the actor with a null
        // player must be passed over without an error.
        assertEquals(1, objective(winner, "pokemon_hunter", "pokemon_hunter_1:battle_wins"));
    }

    @Test
    void aHatchWithFivePerfectIvsRecordsTheHatchAndTheFiveIvBonus() {
        class_3222 breeder = playerWith("breeder");
        Pokemon eevee = new Pokemon("eevee");
        // Five stats are set to 31 and special defence to 30, so exactly five IVs are perfect and
        // the six-IV bonus does not apply.
        for (Stats stat : List.of(Stats.HP, Stats.ATTACK, Stats.DEFENCE, Stats.SPECIAL_ATTACK, Stats.SPEED)) {
            eevee.setIv(stat, 31);
        }
        eevee.setIv(Stats.SPECIAL_DEFENCE, 30);
        CobblemonEvents.HATCH_EGG_POST.post(new CobblemonEvents.HatchEggEvent(eevee, breeder));

        assertEquals(1, objective(breeder, "breeder", "breeder_1:hatch_eggs"));
        // hatch_eggs + obtain_5iv, with no six-IV, hidden-ability or shiny bonus
        assertEquals(310, xp(breeder, "breeder"));
    }

    @Test
    void eachSlotMixinRecordsItsStackWithTheLargerOfAmountAndCount() throws Exception {
        class_3222 crafter = playerWith("builder", "artisan", "apothecary", "farmer");
        completeTier(crafter, "farmer", "farmer_1");
        completeTier(crafter, "farmer", "farmer_2");

        fire(new FurnaceResultSlotMixin() {}, new Object[] {"field_7818", crafter, "field_7819", 2},
                stack("minecraft:glass", 5));
        assertEquals(5, objective(crafter, "builder", "builder_1:craft_glass"));

        fire(new ResultSlotMixin() {}, new Object[] {"field_7868", crafter, "field_7869", 4},
                stack("cobblemon:poke_ball", 1));
        assertEquals(4, objective(crafter, "artisan", "artisan_1:craft_pokeballs"));

        fire(new BrewingStandPotionSlotMixin() {}, new Object[0], crafter, stack("cobblemon:potion", 3));
        assertEquals(3, objective(crafter, "apothecary", "apothecary_1:craft_potions"));

        fire(new CookingPotResultSlotMixin() {}, new Object[0], crafter, stack("cobblemon:poke_snack", 2));
        assertEquals(2, objective(crafter, "farmer", "farmer_3:produce_pokemon_food"));
    }
}
