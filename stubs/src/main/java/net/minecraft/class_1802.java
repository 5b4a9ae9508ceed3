// Stand-in for Minecraft's Items: the items this host knows, including the Cobblemon items the mod names.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8162 = item("air");
    public static final class_1792 field_8324 = item("bone_meal");
    public static final class_1792 field_8529 = item("book");
    public static final class_1792 field_8239 = item("hopper");
    public static final class_1792 field_8895 = item("writable_book");
    public static final class_1792 field_8674 = item("experience_bottle");

    static {
        // Tools, food and potions are plain items here, without the game's settings, such as a
        // diamond pickaxe's stack limit of one.
        for (String id : new String[] {"wheat", "iron_ingot", "diamond", "diamond_pickaxe", "fishing_rod", "egg", "potion",
                "compass", "glass_bottle", "glass_pane", "cod", "salmon", "coal", "gold_ingot", "emerald", "bread",
                "cobblemon:poke_ball", "cobblemon:great_ball", "cobblemon:ultra_ball", "cobblemon:potion",
                "cobblemon:super_potion", "cobblemon:hyper_potion", "cobblemon:full_heal", "cobblemon:antidote",
                "cobblemon:poke_snack", "cobblemon:oran_berry", "cobblemon:red_apricorn"}) {
            item(id);
        }
        blockItem("stone", class_2246.STONE);
        blockItem("dirt", class_2246.DIRT);
        blockItem("ancient_debris", class_2246.field_22109);
        blockItem("wheat_seeds", class_2246.field_10293);
        blockItem("carrot", class_2246.field_10609);
        blockItem("potato", class_2246.field_10247);
        blockItem("bricks", class_2246.BRICKS);
        blockItem("crafting_table", class_2246.CRAFTING_TABLE);
        blockItem("glass", class_2246.GLASS);
        blockItem("oak_planks", class_2246.OAK_PLANKS);
    }

    private class_1802() {
    }

    private static class_1792 item(String id) {
        return class_7923.field_41178.register(id, new class_1792());
    }

    private static void blockItem(String id, class_2248 block) {
        class_7923.field_41178.register(id, new class_1747(block));
    }
}
