/*
 * Turns a crafting event into objective progress for a server-side player. recordCrafted first
 * drops events it can't use: a player that isn't a class_3222, a stack for which method_7960 is
 * true, a missing objective service, or an item id that doesn't resolve. It then works out a count
 * and passes the item's namespace and path to three recorders in turn. Each recorder checks the
 * item against Cobblemon item tags and fixed names and calls recordAction once for each objective
 * that matches. One craft can therefore advance several objectives. The only state is the three
 * immutable name sets, and nothing is kept between calls.
 */
package torterix.mc.jobs_cobb.service;

import torterix.mc.jobs_cobb.Jobs_cobb;

import com.cobblemon.mod.common.api.tags.CobblemonItemTags;

import java.util.Set;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public final class CraftingObjectiveService {
    /**
     * These are the plain poke balls. craft_pokeballs counts only these paths, and
     * craft_special_pokeballs skips them.
     */
    private static final Set<String> BASIC_POKE_BALLS = Set.of(
            "poke_ball", "ancient_poke_ball"
    );

    /**
     * full_heal is also in HEALING_ITEMS, so crafting it counts toward the objectives of both
     * sets.
     */
    private static final Set<String> STATUS_HEALS = Set.of(
            "full_heal", "antidote", "awakening", "burn_heal", "ice_heal", "paralyze_heal"
    );

    /**
     * This set backs up the POTIONS and REMEDIES tag checks, so these paths still count when the
     * item has neither tag.
     */
    private static final Set<String> HEALING_ITEMS = Set.of(
            "potion", "super_potion", "hyper_potion", "max_potion", "full_restore",
            "full_heal", "antidote", "awakening", "burn_heal", "ice_heal", "paralyze_heal",
            "remedy", "fine_remedy", "superb_remedy", "heal_powder"
    );

    private CraftingObjectiveService() {
    }

    public static void recordCrafted(class_1657 player, class_1799 stack, int craftedAmount) {
        // Only a class_3222 player can be passed to the recorders, so any other player type is
        // ignored.
        if (!(player instanceof class_3222 serverPlayer) || stack.method_7960()) {
            return;
        }

        ObjectiveService objectiveService = Jobs_cobb.getObjectiveService();
        // The service can be absent, and crafting at that point records nothing instead of
        // failing.
        if (objectiveService == null) {
            return;
        }

        class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
        if (itemId == null) {
            return;
        }

        // The count is the larger of craftedAmount and the stack's own count. Example:
        // craftedAmount 0 with a stack count of 3 gives 3. If both are zero or negative, the check
        // below raises the count to 1, so every accepted craft counts at least once.
        int amount = Math.max(craftedAmount, stack.method_7947());
        if (amount <= 0) {
            amount = 1;
        }

        String namespace = itemId.method_12836();
        String path = itemId.method_12832();
        // All three recorders always run, and each applies its own namespace rules.
        recordPokemonFood(objectiveService, serverPlayer, stack, namespace, path, amount);
        recordMedicalCraft(objectiveService, serverPlayer, stack, namespace, path, amount);
        recordArtisanCraft(objectiveService, serverPlayer, stack, namespace, path, amount);
    }

    private static void recordPokemonFood(ObjectiveService objectiveService, class_3222 player, class_1799 stack,
                                          String namespace, String path, int amount) {
        // Either the POKE_FOOD tag or a name match from isPokemonFoodId is enough.
        if (!stack.method_31573(CobblemonItemTags.POKE_FOOD) && !isPokemonFoodId(namespace, path)) {
            return;
        }

        // Each recordAction call passes the objective key, the count, a fixed constant for that
        // objective and the full namespace:path id.
        objectiveService.recordAction(player, "produce_pokemon_food", amount, 4L, namespace + ":" + path);
    }

    private static void recordMedicalCraft(ObjectiveService objectiveService, class_3222 player, class_1799 stack,
                                           String namespace, String path, int amount) {
        // Every medical objective requires the cobblemon namespace, including the tag-based
        // healing check further down.
        if (!"cobblemon".equals(namespace)) {
            return;
        }

        // At most one of these four keys is recorded, and any other path adds nothing here.
        switch (path) {
            case "potion" -> objectiveService.recordAction(player, "craft_potions", amount, 6L, namespace + ":" + path);
            case "super_potion" -> objectiveService.recordAction(player, "craft_super_potions", amount, 9L, namespace + ":" + path);
            case "hyper_potion" -> objectiveService.recordAction(player, "craft_hyper_potions", amount, 12L, namespace + ":" + path);
            case "full_heal" -> objectiveService.recordAction(player, "craft_full_heals", amount, 14L, namespace + ":" + path);
            default -> {
            }
        }

        // Example: cobblemon:full_heal records craft_full_heals above, craft_status_heals here and
        // craft_healing_items below, so one craft makes three calls.
        if (STATUS_HEALS.contains(path)) {
            objectiveService.recordAction(player, "craft_status_heals", amount, 8L, namespace + ":" + path);
        }

        if (stack.method_31573(CobblemonItemTags.POTIONS)
                || stack.method_31573(CobblemonItemTags.REMEDIES)
                || HEALING_ITEMS.contains(path)) {
            objectiveService.recordAction(player, "craft_healing_items", amount, 8L, namespace + ":" + path);
        }
    }

    private static void recordArtisanCraft(ObjectiveService objectiveService, class_3222 player, class_1799 stack,
                                           String namespace, String path, int amount) {
        // Each check here sets its own namespace rule, and the tag-only checks accept items from
        // any namespace.
        if (isGlassCraft(namespace, path)) {
            objectiveService.recordAction(player, "craft_glass", amount, 3L, namespace + ":" + path);
        }

        if ("minecraft".equals(namespace) && "glass_bottle".equals(path)) {
            objectiveService.recordAction(player, "craft_bottles", amount, 4L, namespace + ":" + path);
        }

        // Both the namespace and the path must match, so a plain poke ball path from another
        // namespace does not count.
        if ("cobblemon".equals(namespace) && BASIC_POKE_BALLS.contains(path)) {
            objectiveService.recordAction(player, "craft_pokeballs", amount, 5L, namespace + ":" + path);
        }

        // Any tagged poke ball outside the plain set counts as special. A ball in a tier 3, 4 or 5
        // tag also counts as advanced in the next check.
        if (stack.method_31573(CobblemonItemTags.POKE_BALLS) && !BASIC_POKE_BALLS.contains(path)) {
            objectiveService.recordAction(player, "craft_special_pokeballs", amount, 8L, namespace + ":" + path);
        }

        if (stack.method_31573(CobblemonItemTags.TIER_3_POKE_BALLS)
                || stack.method_31573(CobblemonItemTags.TIER_4_POKE_BALLS)
                || stack.method_31573(CobblemonItemTags.TIER_5_POKE_BALLS)) {
            objectiveService.recordAction(player, "craft_advanced_pokeballs", amount, 12L, namespace + ":" + path);
        }

        if (isCobblemonComponent(stack, namespace, path)) {
            objectiveService.recordAction(player, "craft_components", amount, 4L, namespace + ":" + path);
        }

        if (isPremiumDecor(namespace, path)) {
            objectiveService.recordAction(player, "craft_premium_decor", amount, 10L, namespace + ":" + path);
        }
    }

    /**
     * The match is by substring, so any cobblemon path containing a listed word such as berry
     * counts, whether or not the item has the food tag.
     */
    private static boolean isPokemonFoodId(String namespace, String path) {
        if (!"cobblemon".equals(namespace)) {
            return false;
        }

        return path.contains("poke_snack")
                || path.contains("poke_cake")
                || path.contains("aprijuice")
                || path.contains("mochi")
                || path.contains("berry")
                || path.contains("sweet")
                || path.contains("sandwich");
    }

    private static boolean isGlassCraft(String namespace, String path) {
        if (!"minecraft".equals(namespace)) {
            return false;
        }

        // Example: red_stained_glass_pane fails the _stained_glass suffix check but matches
        // _stained_glass_pane.
        return path.equals("glass")
                || path.equals("glass_pane")
                || path.equals("tinted_glass")
                || path.endsWith("_stained_glass")
                || path.endsWith("_stained_glass_pane");
    }

    /**
     * Either a tag match or a path substring is enough, but only for items in the cobblemon
     * namespace.
     */
    private static boolean isCobblemonComponent(class_1799 stack, String namespace, String path) {
        if (!"cobblemon".equals(namespace)) {
            return false;
        }

        return stack.method_31573(CobblemonItemTags.TUMBLESTONES)
                || stack.method_31573(CobblemonItemTags.TUMBLESTONE_BRICKS)
                || stack.method_31573(CobblemonItemTags.BLACK_TUMBLESTONES)
                || stack.method_31573(CobblemonItemTags.BLACK_TUMBLESTONE_BRICKS)
                || stack.method_31573(CobblemonItemTags.SKY_TUMBLESTONES)
                || stack.method_31573(CobblemonItemTags.SKY_TUMBLESTONE_BRICKS)
                || stack.method_31573(CobblemonItemTags.APRICORNS)
                || stack.method_31573(CobblemonItemTags.APRICORN_SPROUTS)
                || stack.method_31573(CobblemonItemTags.FOSSIL_MACHINE_PARTS)
                || path.contains("tumblestone")
                || path.contains("apricorn")
                || path.contains("fossil_machine")
                || path.contains("poke_ball_lid")
                || path.contains("poke_ball_base")
                || path.equals("capture_sherd");
    }

    private static boolean isPremiumDecor(String namespace, String path) {
        // The namespace selects a list of substrings to check, and any namespace not listed
        // returns false. A path containing lamp counts under both another_furniture and beautify.
        return switch (namespace) {
            case "another_furniture" -> path.contains("sofa")
                    || path.contains("lamp")
                    || path.contains("curtain")
                    || path.contains("service_bell")
                    || path.contains("flower_box")
                    || path.contains("tall_stool")
                    || path.contains("grandfather_clock");
            case "beautify" -> path.contains("lamp")
                    || path.contains("chandelier")
                    || path.contains("candelabra")
                    || path.contains("curtain")
                    || path.contains("blinds")
                    || path.contains("hanging_pot")
                    || path.contains("bookstack");
            case "arts_and_crafts" -> path.contains("decorated_pot")
                    || path.contains("pietraforte")
                    || path.contains("soapstone")
                    || path.contains("plaster")
                    || path.contains("chalk")
                    || path.contains("terracotta_shingle")
                    || path.contains("gypsum");
            default -> false;
        };
    }
}
