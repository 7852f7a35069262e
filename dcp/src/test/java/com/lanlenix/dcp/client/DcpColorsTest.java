/*
 * Checks that DcpColors.getColorFromMap gives the colour of the longest map key found inside a
 * lower-case block name, and the fallback when no key is found.
 */
package com.lanlenix.dcp.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DcpColorsTest {
    private static final int FALLBACK = 0xAAAAAA;

    @Test
    void theLongestMatchingKeyWinsAndNothingMatchingGivesTheFallback() {
        // Block names as DcpClient hands them over: Block{...} in lower case
        assertEquals(0x777777, DcpColors.getColorFromMap("block{minecraft:cobblestone}", DcpColors.BLOCK_COLOR_MAP, FALLBACK));
        assertEquals(0x9E8B70, DcpColors.getColorFromMap("block{minecraft:dripstone_block}", DcpColors.BLOCK_COLOR_MAP, FALLBACK));
        assertEquals(0x777777, DcpColors.getColorFromMap("block{minecraft:deepslate_coal_ore}", DcpColors.BLOCK_COLOR_MAP, FALLBACK));
        // No key of BLOCK_COLOR_MAP lies inside this name, so the fallback comes back.
        assertEquals(FALLBACK, DcpColors.getColorFromMap("block{minecraft:glass}", DcpColors.BLOCK_COLOR_MAP, FALLBACK));

        // The map is insertion-ordered with the shorter key first, and "stone" also lies inside
        // "cobblestone", so the result must rest on key length rather than on iteration order.
        Map<String, Integer> shorterKeyFirst = new LinkedHashMap<>();
        shorterKeyFirst.put("stone", 0x888888);
        shorterKeyFirst.put("cobblestone", 0x777777);
        assertEquals(0x777777, DcpColors.getColorFromMap("block{minecraft:cobblestone}", shorterKeyFirst, FALLBACK));
    }
}
