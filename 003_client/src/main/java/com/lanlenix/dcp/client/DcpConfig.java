/*
 * Holds the client-side settings for a day and time counter as public mutable fields with
 * defaults, and persists them as pretty-printed JSON through Gson in config/dcp.json, a path
 * relative to the working directory. load reads that file into a new instance. When no file exists
 * it writes a defaults file first. save serialises the whole object back, so callers change fields
 * in memory and then call save to keep them. Because Gson fills an instance made by the
 * no-argument constructor, keys missing from the JSON keep the initializer values below.
 */
package com.lanlenix.dcp.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class DcpConfig {

    @Environment(EnvType.CLIENT)
    public enum TimeFormat {
        H24("24h"),
        H12("12h");

        private final String label;

        private TimeFormat(String label) {
            this.label = label;
        }

        /**
         * Returns the label, so H24 prints as "24h" wherever the constant is turned into a string.
         * Gson still writes the constant name, so the JSON holds "H24".
         */
        @Override
        public String toString() {
            return label;
        }
    }

    @Environment(EnvType.CLIENT)
    public enum ThousandSeparatorMode {
        NONE("No"),
        COMMAS("Commas"),
        DOTS("Dots");

        private final String label;

        private ThousandSeparatorMode(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    public boolean enabled = true;
    public boolean showDay = true;
    public boolean showTime = true;
    /**
     * Stored in JSON by constant name, for example "COMMAS"; an unknown name in the file does not
     * match any constant.
     */
    public ThousandSeparatorMode thousandSeparator = ThousandSeparatorMode.COMMAS;
    public TimeFormat timeFormat = TimeFormat.H24;
    public boolean enableOnSingleplayer = true; 
    public boolean enableOnMultiplayer = true; 
    public boolean capitalizeText = false;
    public boolean onlyShowOnNewDay = false;

    public boolean showSeparator = true; 
    public String separatorCharacter = " - "; 

    // Sounds customization (guardado como ID)
    public boolean enableNewDaySound = true; 
    public String newDaySoundId = "minecraft:block.beacon.power_select";
    // Sound when toggling visibility (enable/disable)
    public boolean playToggleVisibilitySound = true;

    // Color para cada campo (guardado como RGB, se configura en la pantalla)
    public int dayColor = 0xFFFFFF;

    /**
     * Colors are plain 0xRRGGBB ints with no alpha byte; Gson writes them in decimal, so 0xFFFFFF
     * appears in the file as 16777215.
     */
    public int timeColor = 0xFFFFFF;
    
    public int separatorColor = 0xAAAAAA;

    // Toggle for dynamic text colors (when true text adopts the dynamic color)
    public boolean dynamicColors = true;

    /**
     * Shared by load and save so the read and write formats always match; pretty printing keeps
     * the file hand-editable.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The relative path resolves against the process working directory, so the parent is "config".
     */
    private static final File CONFIG_FILE = new File("config/dcp.json");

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
            File parent = CONFIG_FILE.getParentFile();
            // Creates the config directory on the first save; mkdirs does nothing if it already
            // exists.
            if (parent != null) parent.mkdirs();
            try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
