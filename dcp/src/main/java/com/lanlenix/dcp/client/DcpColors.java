/*
 * Holds two fixed color tables keyed by biome and block name fragments, and turns an identifier
 * into a color by substring matching. Callers pass an id string and one of the two immutable maps
 * to getColorFromMap. It scans every entry and returns the value of the longest key found inside
 * the id, or the caller's fallback when no key matches. Nothing changes after class
 * initialization.
 */
package com.lanlenix.dcp.client;

import java.util.Map;

import static java.util.Map.entry;

public class DcpColors {
    /**
     * Keys are matched as substrings, so short keys such as ocean catch any longer name that no
     * more specific key covers. Map.ofEntries throws at class load on a duplicate key or a null,
     * and the resulting map cannot be modified.
     */
    public static final Map<String, Integer> BIOME_COLOR_MAP = Map.ofEntries(

            // Nether biomes
            entry("nether_wastes", 0x803333),
            entry("crimson_forest", 0xC92626),
            entry("warped_forest", 0x1A959E),
            entry("soul_sand_valley", 0x6B5142),
            entry("soul_sand", 0x6B5142),
            entry("basalt_deltas", 0x555555),

            // End biomes
            entry("the_end", 0xEEF59A),
            entry("end_midlands", 0xEEF59A),
            entry("end_highlands", 0xEEF59A),
            entry("end_barrens", 0xEEF59A),
            entry("small_end_islands", 0xEEF59A),
            entry("end_islands", 0xEEF59A),

            // Ocean Biomes
            entry("warm_ocean", 0x5BF5FF),
            entry("lukewarm_ocean", 0x70D8FD),
            entry("cold_ocean", 0x215DA3),
            entry("frozen_ocean", 0x7ECDFD),

            entry("deep_warm_ocean", 0x0D48AB),
            entry("deep_lukewarm_ocean", 0x0D48AB),
            entry("deep_ocean", 0x0D48AB),
            entry("deep_cold_ocean", 0x0D48AB),
            entry("deep_frozen_ocean", 0x0D48AB),

            entry("ocean", 0x36A4E3),

            // Shores
            entry("snowy_beach", 0xE9EDEF),
            entry("stony_shore", 0x9E9E9E),
            entry("beach", 0xF1D38F),
            entry("river", 0x4CA3D9),
            entry("mushroom", 0x88778F),

            // Peaks / mountains
            entry("jagged_peaks", 0xA5A5A5),
            entry("frozen_peaks", 0xE6F0F8),
            entry("stony_peaks", 0xB7B7B7),

            entry("snowy_slopes", 0xEDEDED),

            // Windswept areas
            entry("windswept_savanna", 0xA89C48),
            entry("windswept_forest", 0x2E8B57),
            entry("windswept_gravelly_hills", 0xB0B0B0),

            entry("meadow", 0xA8E6CF),
            entry("cherry_grove", 0xF3B7D8),
            entry("grove", 0x7AA37A),

            // Forests
            entry("flower_forest", 0xD3F0D8),
            entry("dark_forest", 0x2B6E1D),

            entry("birch_forest", 0xA7D39C),
            entry("old_growth_birch", 0x6F9B6F),
            entry("old_growth_pine", 0x6F9B6F),

            entry("forest", 0x4CAF50),

            entry("pale_garden", 0x888888),

            // Taigas
            entry("snowy_taiga", 0xCFEFF7),
            entry("taiga", 0x2E8B57),
            entry("old_growth_taiga", 0x2E8B57),

            entry("old_growth_dark_oak", 0x2B6E1D),

            // Jungles
            entry("bamboo_jungle", 0x2F9E44),
            entry("sparse_jungle", 0x39B54A),
            entry("jungle", 0x1FA940),

            entry("mangrove_swamp", 0x728C79),

            // Swamps
            entry("swamp", 0x648857),

            // Grasslands
            entry("sunflower_plains", 0xB6EFB0),
            entry("plains", 0xB6EFB0),

            // Arid areas
            entry("desert", 0xFFF8B6),

            entry("savanna_plateau", 0xA89C48),
            entry("savanna", 0xA89C48),

            entry("eroded_badlands", 0xD37D36),
            entry("wooded_badlands", 0x945626),
            entry("badlands", 0xD37D36),

            // Frozen areas
            entry("snowy_plains", 0xEAF6FF),
            entry("ice_spikes", 0xEAF6FF)
    );

    /**
     * Follows the same substring rules as the biome table. For example, an id ending in
     * deepslate_iron_ore matches both deepslate and iron_ore, and deepslate wins because its nine
     * characters beat eight.
     */
    public static final Map<String, Integer> BLOCK_COLOR_MAP = Map.ofEntries(

            // Cave
            entry("deepslate", 0x777777),
            entry("stone", 0x888888),
            entry("granite", 0xB35C44),
            entry("diorite", 0xDADADA),
            entry("andesite", 0xA0A0A0),
            entry("dirt", 0x8B6B4B),
            entry("cobblestone", 0x777777),
            entry("bedrock", 0x4C4C4C),

            // Surface
            entry("lava", 0xFF4500),
            entry("water", 0x3F76E4),
            entry("gravel", 0x999999),

            // Ores
            entry("gold_ore", 0xFFD700),
            entry("iron_ore", 0xD8A75A),
            entry("coal_ore", 0x222222),

            // Caves
            entry("tuff", 0x7C7A73),
            entry("sculk", 0x21F4F8),
            entry("amethyst", 0xA376EC),
            entry("dripstone_block", 0x9E8B70),
            entry("moss", 0x67872A),
            entry("moss_block", 0x67872A),

            // Nether
            entry("netherrack", 0x803333)
    );

    /**
     * Does one contains check per entry, so the cost grows linearly with map size, and a null id
     * throws unless the map is empty. For minecraft:deep_cold_ocean, the keys ocean, cold_ocean
     * and deep_cold_ocean all match, and the fifteen-character key wins.
     */
    public static int getColorFromMap(String id, Map<String, Integer> map, int fallback) {
        // Map.ofEntries has no fixed iteration order, so the most specific (longest) matching key wins
        String bestKey = null;
        // Returned unchanged when no key occurs in the id, which includes the case of an empty
        // map.
        int color = fallback;
        for (var entry : map.entrySet()) {
            // Matching is case-sensitive. The strict greater-than keeps the first-seen key on a
            // length tie, so which of two equal-length matches wins depends on the map's
            // unspecified iteration order.
            if (id.contains(entry.getKey()) && (bestKey == null || entry.getKey().length() > bestKey.length())) {
                bestKey = entry.getKey();
                color = entry.getValue();
            }
        }
        return color;
    }
}
