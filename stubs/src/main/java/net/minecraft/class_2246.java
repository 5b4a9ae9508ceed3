// Stand-in for Minecraft's Blocks: the blocks this host knows.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 AIR = block("air");
    public static final class_2248 STONE = block("stone");
    public static final class_2248 DIRT = block("dirt");
    public static final class_2248 field_22109 = block("ancient_debris");
    public static final class_2248 field_10293 = crop("wheat");
    public static final class_2248 field_10609 = crop("carrots");
    public static final class_2248 field_10247 = crop("potatoes");
    /**
     * These have no properties here, while Minecraft gives nether wart, cocoa, berry bush, stems,
     * sugar cane, cactus, bamboo and kelp an age.
     */
    public static final class_2248 field_9974 = block("nether_wart");
    public static final class_2248 field_10302 = block("cocoa");
    public static final class_2248 field_16999 = block("sweet_berry_bush");
    public static final class_2248 field_46286 = block("pumpkin_stem");
    public static final class_2248 field_46287 = block("melon_stem");
    public static final class_2248 field_10424 = block("sugar_cane");
    public static final class_2248 field_10029 = block("cactus");
    public static final class_2248 field_10211 = block("bamboo");
    public static final class_2248 field_10108 = block("kelp");
    public static final class_2248 BRICKS = block("bricks");
    public static final class_2248 CRAFTING_TABLE = block("crafting_table");
    public static final class_2248 GLASS = block("glass");
    public static final class_2248 OAK_PLANKS = block("oak_planks");

    private class_2246() {
    }

    private static class_2248 block(String id) {
        return class_7923.field_41175.register(id, new class_2248());
    }

    private static class_2248 crop(String id) {
        return class_7923.field_41175.register(id, new class_2302());
    }
}
