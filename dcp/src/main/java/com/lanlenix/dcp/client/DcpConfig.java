package com.lanlenix.dcp.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Gson maps each public field to a JSON key of the same name, so renaming a field drops that
 * setting from existing files. Keys missing from a file keep these initial values, because Gson
 * builds the object with the no-arg constructor.
 */
public class DcpConfig {
    public boolean   enabled = true;
    public boolean   enableOnSingleplayer = true;
    public boolean   enableOnMultiplayer = true;
    public boolean   onlyShowOnNewDay = false;
    public boolean   showDay = true;
    public boolean   showTime = true;

    /**
     * Gson reads and writes enum constants by name ("H12", "CUSTOM"), not by label. The label only
     * feeds toString.
     */
    public enum TimeFormat { H24("24h"), H12("12h"); private final String label; TimeFormat(String label){this.label=label;} @Override public String toString(){return label;}}
    public TimeFormat timeFormat = TimeFormat.H24;

    public boolean capitalizeText = false;

    public enum ThousandSeparatorMode { NONE("No"), COMMAS("Commas"), DOTS("Dots"), SPACES("Spaces"); private final String label; ThousandSeparatorMode(String label){this.label=label;} @Override public String toString(){return label;}}
    public ThousandSeparatorMode thousandSeparator = ThousandSeparatorMode.COMMAS;

    public boolean   showSeparator = true;
    public String    separatorCharacter = " - ";
    public boolean   showLineTerminators = false;
    public String    lineTerminatorCharacters = "« »";
    public int       terminatorSpacing = 1;

    /**
     * Text colours are 0xRRGGBB. backgroundColor, unlike them, carries alpha in its top byte.
     */
    public int       dayColor = 0xFFFFFF;
    public int       timeColor = 0xFFFFFF;
    public int       separatorColor = 0xAAAAAA;
    public int       lineTerminatorColor = 0xFFFFFF;

    public boolean   dynamicColors = false;
    /**
     * Measured in game ticks. 0 switches to the new colour at once.
     */
    public int       dynamicColorTransitionTime = 15;
    public boolean   darkenSeparator = true;

    public boolean   showShadow = true;
    public boolean   showBackground = false;
    public int       backgroundColor = 0x50000000;
    public int       padding = 3;
    public boolean   roundedBackground = false;

    public enum PlacementMode { ACTIONBAR("Actionbar"), CUSTOM("Custom"); private final String label; PlacementMode(String label){this.label=label;} @Override public String toString(){return label;}}
    public PlacementMode placementMode = PlacementMode.ACTIONBAR;

    public enum HorizontalAlignment { LEFT("Left"), CENTER("Center"), RIGHT("Right"); private final String label; HorizontalAlignment(String label){this.label=label;} @Override public String toString(){return label;}}
    public HorizontalAlignment horizontalAlignment = HorizontalAlignment.LEFT;

    public enum VerticalAlignment { TOP("Top"), CENTER("Center"), BOTTOM("Bottom"); private final String label; VerticalAlignment(String label){this.label=label;} @Override public String toString(){return label;}}
    public VerticalAlignment verticalAlignment = VerticalAlignment.TOP;
    public int xOffset = 10;
    public int yOffset = 10;
    public float     textSize = 1.0f;
    public boolean timeOnSeparateLine = false;
    public int separateLineHeight = 2;

    public boolean   enableNewDaySound = true;
    public String    newDaySoundId = "minecraft:block.beacon.power_select";
    public boolean   enableSleepSound = true;
    public String    sleepSoundId = "minecraft:block.note_block.chime";
    public boolean enableThunderSound = true;
    public String thunderSoundId = "minecraft:entity.lightning_bolt.thunder";
    public boolean   playToggleVisibilitySound = true;

    public int startingDay = 0;
    public boolean hideWhenTimeNotChanging = true;

    /**
     * Gson skips static fields, so dirty never reaches the file. Every save sets it, including a
     * save whose write failed.
     */
    public transient static boolean dirty = false;

    // ==== File I/O ====
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Relative path, resolved against the working directory of the game.
     */
    private static final File CONFIG_FILE = new File("config/dcp.json");

    /**
     * A missing file gives defaults and writes them to disk. An empty file also gives defaults but
     * leaves the file as it is. A malformed file prints the error, gives defaults and is left
     * unchanged until the next save.
     */
    public static DcpConfig load() {
        if (!CONFIG_FILE.exists()) {
            DcpConfig defaultConfig = new DcpConfig();
            defaultConfig.save();
            return defaultConfig;
        }
        try (FileReader reader = new FileReader(CONFIG_FILE)) {
            DcpConfig loaded = GSON.fromJson(reader, DcpConfig.class);
            // An empty file yields null
            return loaded != null ? loaded : new DcpConfig();
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return new DcpConfig();
        }
    }

    public void save() {
        try {
            // Ensure the "config" directory exists
            File parentDir = CONFIG_FILE.getParentFile();
            if (parentDir != null) {
                // mkdirs returns false when the directory already exists, so its result is
                // ignored.
                parentDir.mkdirs();
            }
            try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        dirty = true;
    }
}
