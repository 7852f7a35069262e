/*
 * Plays Day Counter Plus through the example host: a test may write config/dcp.json, then
 * Game.play feeds a list of typed commands to a freshly loaded host and the printed lines are
 * matched against expected ones, with SKIP standing for any run of lines. Expected lines give
 * drawn text with position, scale and ARGB colour, fills, sounds, and each coloured segment with
 * its RGB. A file left by one test would be read at the next start, so each test begins without
 * one.
 */
package com.lanlenix.dcp.example;

import static com.lanlenix.dcp.example.Game.SKIP;
import static com.lanlenix.dcp.example.Game.assertPlayed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.GsonBuilder;
import com.lanlenix.dcp.client.DcpConfig;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// One test a job of Day Counter Plus, each played through the example host as the README starts it
class DayCounterPlusTest {
    @BeforeEach
    void freshGame() throws Exception {
        Game.removeConfig();
    }

    @Test
    void startRunsTheEntrypointsWritesTheDefaultsAndRegistersTheKeyAndHudElement() throws Exception {
        String printed = Game.play();

        // 66 is InputConstants.KEY_B.
        assertPlayed(printed,
                SKIP,
                "entrypoint main com.lanlenix.dcp.DayCounterPlus",
                "[main] INFO dcp - Hello Fabric world!",
                "entrypoint client com.lanlenix.dcp.client.DcpClient",
                "entrypoint modmenu com.lanlenix.dcp.client.ModMenuIntegration",
                "key mapping key.dcp.toggle_daycounter (KEYBOARD 66, dcp:daycounterplus)",
                "HUD element dcp:daycounterplus");
        // Comparing against Gson's pretty printing of a fresh DcpConfig means a field added with a
        // default needs no change here.
        assertEquals(new GsonBuilder().setPrettyPrinting().create().toJson(new DcpConfig()), Game.config());
    }

    @Test
    void actionbarPlacementCentresAboveTheHotbarFadesInAndGivesWayToMessages() throws Exception {
        // The fade and the 60-tick delay after a message count game ticks, however many frames are drawn
        String printed = Game.play("tick", "frame", "tick 19", "frame", "actionbar Hello", "tick 59", "frame", "tick", "frame 61",
                "tick 60", "frame");

        // After one tick the alpha is 0x0C and after twenty it is FF. Frames drawn 59 and then 60
        // ticks after the message show nothing, and the 61 frames in one tick show that frames do
        // not count. The counter then fades in again from 0x0C. The 140 ticks in all move the
        // clock from 06:00 to 06:08, at 1000 ticks an hour.
        assertPlayed(printed,
                SKIP,
                "text \"Day 0 - 06:00\" at 174,168 scale 1.0 colour 0CFFFFFF shadow",
                SKIP,
                "text \"Day 0 - 06:01\" at 174,168 scale 1.0 colour FFFFFFFF shadow",
                SKIP,
                "nothing drawn",
                "nothing drawn",
                "text \"Day 0 - 06:08\" at 174,168 scale 1.0 colour 0CFFFFFF shadow",
                SKIP);
    }

    @Test
    void customPlacementFollowsAlignmentOffsetsBackgroundLinesBossBarsAndTheTabList() throws Exception {
        Game.writeConfig("{\"placementMode\": \"CUSTOM\", \"horizontalAlignment\": \"RIGHT\", \"verticalAlignment\": \"BOTTOM\","
                + " \"xOffset\": 5, \"yOffset\": 7, \"showBackground\": true}");
        // The background fill starts 3 pixels left of and above the text, 341,221 against 344,224.
        assertPlayed(Game.play("tick", "frame"),
                SKIP,
                "fill 341,221 to 425,236 colour 50000000",
                "text \"Day 0 - 06:00\" at 344,224 scale 1.0 colour FFFFFFFF shadow",
                SKIP);

        Game.writeConfig("{\"placementMode\": \"CUSTOM\", \"timeOnSeparateLine\": true}");
        // The time line sits 11 pixels below the day line.
        assertPlayed(Game.play("tick", "frame"),
                SKIP,
                "text \"Day 0\" at 10,10 scale 1.0 colour FFFFFFFF shadow",
                "  \"Day 0\" FFFFFF",
                "text \"06:00\" at 10,21 scale 1.0 colour FFFFFFFF shadow",
                "  \"06:00\" FFFFFF");

        Game.writeConfig("{\"placementMode\": \"CUSTOM\", \"horizontalAlignment\": \"CENTER\"}");
        // CENTER at the top gives x 184, and two boss bars push the text from y 10 to 41. Holding
        // tab on a server that lists 5 players hides the counter, and letting go brings it back.
        assertPlayed(Game.play("tick", "frame", "bossbars 2", "frame", "server multi 5", "tab down", "frame", "tab up", "frame"),
                SKIP,
                "text \"Day 0 - 06:00\" at 184,10 scale 1.0 colour FFFFFFFF shadow",
                SKIP,
                "text \"Day 0 - 06:00\" at 184,41 scale 1.0 colour FFFFFFFF shadow",
                SKIP,
                "nothing drawn",
                "text \"Day 0 - 06:00\" at 184,41 scale 1.0 colour FFFFFFFF shadow",
                SKIP);
    }

    @Test
    void formattingChangesTheDrawnText() throws Exception {
        Game.writeConfig("{\"timeFormat\": \"H12\", \"capitalizeText\": true, \"thousandSeparator\": \"DOTS\","
                + " \"separatorCharacter\": \" | \", \"showLineTerminators\": true, \"startingDay\": 1}");

        // 29598480 is day 1233 plus 6480 ticks, and twenty more ticks make 6500, which is 12:30 PM
        // when tick 0 is 06:00. startingDay 1 turns day 1233 into 1234, and the longer text
        // centres further left, at x 141.
        String printed = Game.play("time 29598480", "tick 20", "frame");

        assertPlayed(printed, SKIP, "text \"« DAY 1.234 | 12:30 PM »\" at 141,168 scale 1.0 colour FFFFFFFF shadow", SKIP);
    }

    @Test
    void onlyShowOnNewDayShowsAfterJoiningFadesAwayAndShowsAgainNextDay() throws Exception {
        Game.writeConfig("{\"onlyShowOnNewDay\": true}");

        // The counter is at full alpha 20 ticks after joining, half faded (7F) at 100 ticks and
        // gone by 125. Time 23999 and one tick start day 1, which plays the new-day sound and
        // shows the counter again.
        String printed = Game.play("tick 20", "frame", "tick 80", "frame", "tick 25", "frame", "time 23999", "tick", "frame");

        assertPlayed(printed,
                SKIP,
                "text \"Day 0 - 06:01\" at 174,168 scale 1.0 colour FFFFFFFF shadow",
                SKIP,
                "text \"Day 0 - 06:06\" at 174,168 scale 1.0 colour 7FFFFFFF shadow",
                SKIP,
                "nothing drawn",
                "sound played minecraft:block.beacon.power_select (UI)",
                "text \"Day 1 - 06:00\" at 174,168 scale 1.0 colour FFFFFFFF shadow",
                SKIP);
    }

    @Test
    void hidesWhileTheClockStandsStill() throws Exception {
        // The 20 ticks with daylight off leave the clock at 06:00 and draw nothing.
        String printed = Game.play("daylight off", "tick 20", "frame", "daylight on", "tick", "frame");

        assertPlayed(printed, SKIP, "nothing drawn", "text \"Day 0 - 06:00\" at 174,168 scale 1.0 colour FFFFFFFF shadow", SKIP);
    }

    @Test
    void offInSingleplayerOrMultiplayerDrawsOnlyInTheOther() throws Exception {
        Game.writeConfig("{\"enableOnSingleplayer\": false}");
        assertPlayed(Game.play("tick", "frame", "server multi 3", "tick 20", "frame"),
                SKIP, "nothing drawn", "text \"Day 0 - 06:01\" at 174,168 scale 1.0 colour FFFFFFFF shadow", SKIP);

        Game.writeConfig("{\"enableOnMultiplayer\": false}");
        // This is the mirror case: with multiplayer off, only the switch to singleplayer brings
        // the counter.
        assertPlayed(Game.play("server multi 3", "tick", "frame", "server single", "tick 20", "frame"),
                SKIP, "nothing drawn", "text \"Day 0 - 06:01\" at 174,168 scale 1.0 colour FFFFFFFF shadow", SKIP);
    }

    @Test
    void toggleKeyHidesAndShowsTheCounterSavesItAndPlaysTheBeaconSounds() throws Exception {
        assertPlayed(Game.play("tick", "key", "frame"),
                SKIP, "sound played minecraft:block.beacon.deactivate (UI)", "nothing drawn");
        assertTrue(Game.config().contains("\"enabled\": false"));

        // This play starts from the saved false, so nothing is drawn until the key plays the
        // activate sound.
        assertPlayed(Game.play("tick", "frame", "key", "tick 18", "frame"),
                SKIP,
                "nothing drawn",
                "sound played minecraft:block.beacon.activate (UI)",
                "text \"Day 0 - 06:01\" at 174,168 scale 1.0 colour FFFFFFFF shadow",
                SKIP);
        assertTrue(Game.config().contains("\"enabled\": true"));
    }

    @Test
    void soundsPlayOnceAtANewDayAtNightfallAndWhenAThunderstormStarts() throws Exception {
        String printed = Game.play("tick 2", "time 12530", "tick 20", "weather thunder", "tick 5", "time 23990", "tick 20");

        // No SKIP comes between or after these lines, so the chime, the thunder and the new-day
        // sound must each play exactly once.
        assertPlayed(printed,
                SKIP,
                "HUD element dcp:daycounterplus",
                "sound played minecraft:block.note_block.chime (UI)",
                "sound played minecraft:entity.lightning_bolt.thunder (UI)",
                "sound played minecraft:block.beacon.power_select (UI)");

        Game.writeConfig("{\"newDaySoundId\": \"minecraft:no_such_sound\"}");
        // With an unknown id, the beacon sound plays at the player and not as a UI sound.
        assertPlayed(Game.play("tick 2", "time 23990", "tick 20"),
                SKIP, "HUD element dcp:daycounterplus", "sound played minecraft:block.beacon.power_select (at the player)");
    }

    @Test
    void dynamicColorsFollowTheBiomeTheBlocksUndergroundAndLavaInTheNether() throws Exception {
        Game.writeConfig("{\"dynamicColors\": true, \"dynamicColorTransitionTime\": 0}");

        String printed = Game.play("biome minecraft:desert", "tick", "frame 20",
                "fill -10 30 -10 10 50 10 minecraft:stone", "pos 0 40 0", "tick", "frame",
                "dimension the_nether", "fill 0 20 0 0 20 0 minecraft:lava", "pos 0 20 0", "tick", "frame");

        // The separator is each channel of the text colour times three quarters, rounded: FFF8B6
        // gives BFBA89 and 888888 gives 666666. Stone all around at y 40 gives the grey, and
        // standing in lava in the Nether gives FF4500.
        assertPlayed(printed,
                SKIP,
                "  \"Day 0\" FFF8B6",
                "  \" - \" BFBA89",
                SKIP,
                "  \"Day 0\" 888888",
                "  \" - \" 666666",
                SKIP,
                "  \"Day 0\" FF4500",
                SKIP);
        // A biome whose name holds several keys takes the longest, whatever order the map has
        assertPlayed(Game.play("biome minecraft:old_growth_birch_forest", "pos 1 64 1", "tick", "frame",
                "biome minecraft:old_growth_pine_taiga", "pos 2 64 1", "tick", "frame"),
                SKIP, "  \"Day 0\" 6F9B6F", SKIP, "  \"Day 0\" 6F9B6F", SKIP);

        Game.writeConfig("{\"dynamicColors\": true, \"darkenSeparator\": false}");
        // With darkenSeparator off, the separator prints the same colour as the day text.
        assertPlayed(Game.play("tick", "frame 20"), SKIP, "  \"Day 0\" B6EFB0", "  \" - \" B6EFB0", SKIP);
    }

    @Test
    void configScreenFromModMenuSavesToTheFileAndTheNextFrameAndRefusesBadValues() throws Exception {
        String printed = Game.play("tick", "config", "set Placement/Placement Mode Custom", "save", "tick", "frame");

        assertPlayed(printed, SKIP, "Placement/Placement Mode: Custom", "saved",
                "text \"Day 0 - 06:00\" at 10,10 scale 1.0 colour FFFFFFFF shadow", SKIP);
        assertTrue(Game.config().contains("\"placementMode\": \"CUSTOM\""));

        String saved = Game.config();
        // 500 is above the entry's maximum of 200, so the typed value is refused. Save is then
        // refused with the category and entry named, and the file stays as it was.
        assertPlayed(Game.play("config", "set Colors/Dynamic Colors Transition Time 500", "save"),
                SKIP, "refused: Above the maximum 200", "save refused: Colors/Dynamic Colors Transition Time: Above the maximum 200");
        assertEquals(saved, Game.config());
    }

    @Test
    void existingConfigIsUsedAtStartAndAnEmptyOrMalformedFileGivesTheDefaults() throws Exception {
        Game.writeConfig("{\"showTime\": false, \"capitalizeText\": true}");
        // With the time hidden, the shorter "DAY 0" centres further right, at x 198.
        assertPlayed(Game.play("tick 20", "frame"), SKIP, "text \"DAY 0\" at 198,168 scale 1.0 colour FFFFFFFF shadow", SKIP);

        for (String file : new String[] { "", "{not json" }) {
            // An empty file and one that is not JSON both start on defaults, as the 06:01 text at
            // the default position shows.
            Game.writeConfig(file);
            assertPlayed(Game.play("tick 20", "frame"), SKIP, "text \"Day 0 - 06:01\" at 174,168 scale 1.0 colour FFFFFFFF shadow", SKIP);
        }
    }
}
