/*
 * Holds two fixed lookup tables of 0xRRGGBB text colours, one keyed by biome name fragments and
 * one by block name fragments, plus a lookup that picks the colour whose key appears inside a
 * given id. Callers pass one of the tables and a fallback colour. Matching is by substring rather
 * than exact key, so one fragment covers many ids and the longest matching fragment decides.
 */
package com.lanlenix.dcp.client;

import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class DcpColors {
    /**
     * Keys are matched as substrings, so a longer key overrides a shorter one it contains:
     * "old_growth_birch_forest" contains both "birch_forest" and "old_growth_birch", and the
     * longer one gives 0x6F9B6F. Map.ofEntries builds an immutable map and throws during class
     * initialisation if a key is listed twice, so each new entry needs a unique key.
     */
    public static final Map<String, Integer> BIOME_COLOR_MAP = Map.ofEntries(
            Map.entry("nether_wastes", 0x803333),
            Map.entry("crimson_forest", 0xC92626),
            Map.entry("warped_forest", 0x1A959E),
            Map.entry("soul_sand_valley", 0x6B5142),
            Map.entry("soul_sand", 0x6B5142),
            Map.entry("basalt_deltas", 0x555555),

            Map.entry("the_end", 0xEEF59A),
            Map.entry("end_midlands", 0xEEF59A),
            Map.entry("end_highlands", 0xEEF59A),
            Map.entry("end_barrens", 0xEEF59A),
            Map.entry("small_end_islands", 0xEEF59A),
            Map.entry("end_islands", 0xEEF59A),

            Map.entry("warm_ocean", 0x5BF5FF),
            Map.entry("lukewarm_ocean", 0x70D8FD),
            Map.entry("cold_ocean", 0x215DA3),
            Map.entry("frozen_ocean", 0x7ECDFD),
            Map.entry("deep_warm_ocean", 0x0D48AB),
            Map.entry("deep_lukewarm_ocean", 0x0D48AB),
            Map.entry("deep_ocean", 0x0D48AB),
            Map.entry("deep_cold_ocean", 0x0D48AB),
            Map.entry("deep_frozen_ocean", 0x0D48AB),
            Map.entry("ocean", 0x36A4E3),

            Map.entry("snowy_beach", 0xE9EDEF),
            Map.entry("stony_shore", 0x9E9E9E),
            Map.entry("beach", 0xF1D38F),
            Map.entry("river", 0x4CA3D9),
            Map.entry("mushroom", 0x88778F),

            Map.entry("jagged_peaks", 0xA5A5A5),
            Map.entry("frozen_peaks", 0xE6F0F8),
            Map.entry("stony_peaks", 0xB7B7B7),
            Map.entry("snowy_slopes", 0xEDEDED),
            Map.entry("windswept_savanna", 0xA89C48),
            Map.entry("windswept_forest", 0x2E8B57),
            Map.entry("windswept_gravelly_hills", 0xB0B0B0),
            Map.entry("meadow", 0xA8E6CF),
            Map.entry("cherry_grove", 0xF3B7D8),
            Map.entry("grove", 0x7AA37A),
            Map.entry("flower_forest", 0xD3F0D8),
            Map.entry("dark_forest", 0x2B6E1D),
            Map.entry("birch_forest", 0xA7D39C),
            Map.entry("old_growth_birch", 0x6F9B6F),
            Map.entry("old_growth_pine", 0x6F9B6F),
            Map.entry("forest", 0x4CAF50),
            Map.entry("pale_garden", 0x888888),

            Map.entry("snowy_taiga", 0xCFEFF7),
            Map.entry("taiga", 0x2E8B57),
            Map.entry("bamboo_jungle", 0x2F9E44),
            Map.entry("sparse_jungle", 0x39B54A),
            Map.entry("jungle", 0x1FA940),
            Map.entry("mangrove_swamp", 0x728C79),
            Map.entry("swamp", 0x648857),

            Map.entry("sunflower_plains", 0xB6EFB0),
            Map.entry("plains", 0xB6EFB0),
            Map.entry("desert", 0xFFF8B6),
            Map.entry("savanna_plateau", 0xA89C48),
            Map.entry("savanna", 0xA89C48),
            Map.entry("eroded_badlands", 0xD37D36),
            Map.entry("wooded_badlands", 0x945626),
            Map.entry("badlands", 0xD37D36),

            Map.entry("snowy_plains", 0xEAF6FF),
            Map.entry("ice_spikes", 0xEAF6FF)
    );

    /**
     * The same substring rule applies here. "cobblestone" contains "stone", but its own longer key
     * gives 0x777777. An id such as "deepslate_iron_ore" matches "deepslate" (9 letters) over
     * "iron_ore" (8), so it gets the deepslate grey.
     */
    public static final Map<String, Integer> BLOCK_COLOR_MAP = Map.ofEntries(
            Map.entry("deepslate", 0x777777),
            Map.entry("stone", 0x888888),
            Map.entry("granite", 0xB35C44),
            Map.entry("diorite", 0xDADADA),
            Map.entry("andesite", 0xA0A0A0),
            Map.entry("dirt", 0x8B6B4B),
            Map.entry("cobblestone", 0x777777),
            Map.entry("bedrock", 0x4C4C4C),
            Map.entry("lava", 0xFF4500),
            Map.entry("water", 0x3F76E4),
            Map.entry("gravel", 0x999999),
            Map.entry("gold_ore", 0xFFD700),
            Map.entry("iron_ore", 0xD8A75A),
            Map.entry("coal_ore", 0x222222),
            Map.entry("tuff", 0x7C7A73),
            Map.entry("sculk", 0x21F4F8),
            Map.entry("amethyst", 0xA376EC),
            Map.entry("dripstone_block", 0x9E8B70),
            Map.entry("moss", 0x67872A),
            Map.entry("moss_block", 0x67872A),
            Map.entry("netherrack", 0x803333)
    );

    /**
     * Returns fallback when id contains no key, which includes the case of an empty map; a null id
     * throws on the first contains call.
     */
    public static int getColorFromMap(String id, Map<String, Integer> map, int fallback) {
        // Map.ofEntries has no fixed iteration order, so the most specific (longest) matching key wins
        String bestKey = null;
        // The colour stays at fallback until some key matches, so bestKey and color always change
        // together.
        int color = fallback;
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            // The length comparison is strict, so among matching keys of equal length the first
            // one seen is kept, and that depends on the map's iteration order.
            if (id.contains(entry.getKey()) && (bestKey == null || entry.getKey().length() > bestKey.length())) {
                bestKey = entry.getKey();
                color = entry.getValue();
            }
        }
        return color;
    }
}
