/*
 * Pins down the rules of the dynamic colour that DayCounterPlusTest relies on: how far the colour
 * moves toward a new target each tick, and how it blends toward the sky high in the Overworld.
 */
package com.lanlenix.dcp.example;

import static com.lanlenix.dcp.example.Game.SKIP;
import static com.lanlenix.dcp.example.Game.assertPlayed;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The rules of the dynamic colour that the jobs rest on
class RulesTest {
    @BeforeEach
    void freshGame() throws Exception {
        Game.removeConfig();
    }

    @Test
    void dynamicColourMovesTowardANewColourOverTheTransitionTicksOrAtOnceWithNone() throws Exception {
        String[] desertAfterOneTick = { "tick", "biome minecraft:desert", "pos 1 64 0", "tick", "frame 20" };

        Game.writeConfig("{\"dynamicColors\": true, \"dynamicColorTransitionTime\": 15}");
        // With 15 transition ticks, one tick in the desert moves the red from B6 only to BA, 4 of
        // its 73 steps toward FF. With 0 ticks it jumps straight to FFF8B6.
        assertPlayed(Game.play(desertAfterOneTick), SKIP, "  \"Day 0\" BAEFB0", SKIP);

        Game.writeConfig("{\"dynamicColors\": true, \"dynamicColorTransitionTime\": 0}");
        assertPlayed(Game.play(desertAfterOneTick), SKIP, "  \"Day 0\" FFF8B6", SKIP);
    }

    @Test
    void aboveY200InTheOverworldTheColourBlendsTowardTheSkyForTheTimeOfDay() throws Exception {
        Game.writeConfig("{\"dynamicColors\": true, \"dynamicColorTransitionTime\": 0}");

        // At y 319 at noon and at y 260 at midnight the colour leaves the usual B6EFB0, while at y
        // 199 it keeps it.
        String printed = Game.play("time 6000", "pos 0 319 0", "tick", "frame 20", "time 18000", "pos 0 260 0", "tick", "frame",
                "pos 0 199 0", "tick", "frame");

        assertPlayed(printed,
                SKIP,
                "  \"Day 0\" E6E9FF",
                SKIP,
                "  \"Day 0\" A7C8C8",
                SKIP,
                "  \"Day 0\" B6EFB0",
                SKIP);
    }
}
