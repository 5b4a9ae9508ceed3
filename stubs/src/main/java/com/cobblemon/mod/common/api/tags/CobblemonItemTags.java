// Stand-in for Cobblemon's item tags (the mod is not served here).
package com.cobblemon.mod.common.api.tags;

import net.minecraft.class_1792;
import net.minecraft.class_6862;

/**
 * Each tag's items are listed in code here, so membership is fixed; Cobblemon's tags are only keys
 * whose items come from data pack files at load, and sets such as poke_balls hold many more
 * entries than these.
 */
public final class CobblemonItemTags {
    public static final class_6862<class_1792> POKE_FOOD = class_6862.of("cobblemon:poke_food",
            "cobblemon:poke_puff", "cobblemon:poke_snack", "cobblemon:poke_bait", "cobblemon:berry_juice");
    public static final class_6862<class_1792> POTIONS = class_6862.of("cobblemon:potions",
            "cobblemon:potion", "cobblemon:super_potion", "cobblemon:hyper_potion", "cobblemon:max_potion");
    public static final class_6862<class_1792> REMEDIES = class_6862.of("cobblemon:remedies",
            "cobblemon:remedy", "cobblemon:fine_remedy", "cobblemon:superb_remedy");
    public static final class_6862<class_1792> POKE_BALLS = class_6862.of("cobblemon:poke_balls",
            "cobblemon:poke_ball", "cobblemon:great_ball", "cobblemon:ultra_ball", "cobblemon:master_ball",
            "cobblemon:dusk_ball", "cobblemon:quick_ball", "cobblemon:timer_ball");
    public static final class_6862<class_1792> TIER_3_POKE_BALLS = class_6862.of("cobblemon:tier_3_poke_balls",
            "cobblemon:ultra_ball");
    public static final class_6862<class_1792> TIER_4_POKE_BALLS = class_6862.of("cobblemon:tier_4_poke_balls",
            "cobblemon:dusk_ball", "cobblemon:quick_ball", "cobblemon:timer_ball");
    public static final class_6862<class_1792> TIER_5_POKE_BALLS = class_6862.of("cobblemon:tier_5_poke_balls",
            "cobblemon:master_ball");
    public static final class_6862<class_1792> TUMBLESTONES = class_6862.of("cobblemon:tumblestones",
            "cobblemon:tumblestone", "cobblemon:tumblestone_block");
    public static final class_6862<class_1792> TUMBLESTONE_BRICKS = class_6862.of("cobblemon:tumblestone_bricks",
            "cobblemon:tumblestone_bricks", "cobblemon:tumblestone_brick_slab");
    public static final class_6862<class_1792> BLACK_TUMBLESTONES = class_6862.of("cobblemon:black_tumblestones",
            "cobblemon:black_tumblestone", "cobblemon:black_tumblestone_block");
    public static final class_6862<class_1792> BLACK_TUMBLESTONE_BRICKS = class_6862.of("cobblemon:black_tumblestone_bricks",
            "cobblemon:black_tumblestone_bricks", "cobblemon:black_tumblestone_brick_slab");
    public static final class_6862<class_1792> SKY_TUMBLESTONES = class_6862.of("cobblemon:sky_tumblestones",
            "cobblemon:sky_tumblestone", "cobblemon:sky_tumblestone_block");
    public static final class_6862<class_1792> SKY_TUMBLESTONE_BRICKS = class_6862.of("cobblemon:sky_tumblestone_bricks",
            "cobblemon:sky_tumblestone_bricks", "cobblemon:sky_tumblestone_brick_slab");
    public static final class_6862<class_1792> APRICORNS = class_6862.of("cobblemon:apricorns",
            "cobblemon:red_apricorn", "cobblemon:yellow_apricorn", "cobblemon:green_apricorn", "cobblemon:blue_apricorn",
            "cobblemon:pink_apricorn", "cobblemon:black_apricorn", "cobblemon:white_apricorn");
    public static final class_6862<class_1792> APRICORN_SPROUTS = class_6862.of("cobblemon:apricorn_sprouts",
            "cobblemon:red_apricorn_sprout", "cobblemon:yellow_apricorn_sprout", "cobblemon:green_apricorn_sprout",
            "cobblemon:blue_apricorn_sprout", "cobblemon:pink_apricorn_sprout", "cobblemon:black_apricorn_sprout",
            "cobblemon:white_apricorn_sprout");
    public static final class_6862<class_1792> FOSSIL_MACHINE_PARTS = class_6862.of("cobblemon:fossil_machine_parts",
            "cobblemon:fossil_analyzer", "cobblemon:restoration_tank", "cobblemon:monitor");

    private CobblemonItemTags() {
    }
}
