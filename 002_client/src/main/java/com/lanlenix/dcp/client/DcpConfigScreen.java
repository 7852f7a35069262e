/*
 * Builds the mod's settings screen with Cloth Config, grouping entries into General, Placement,
 * Colors, Sounds and Extra tabs, each entry bound to one field of the config object held in
 * DcpClient.CONFIG. Every entry opens with the field's current value, and its save consumer writes
 * the edited value back into that same object. The saving runnable then persists the object
 * through config.save. Edits reach the config only when the screen saves, and the parent passed in
 * is the screen the built one returns to.
 */
package com.lanlenix.dcp.client;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class DcpConfigScreen {
    /**
     * Each call reads the config's values at that moment, so a screen built earlier keeps the
     * values it started with.
     */
    public static class_437 create(class_437 parent) {
        // Every save consumer below captures this one reference, so they all write into whichever
        // object DcpClient.CONFIG held when create ran, and config::save is bound to that same
        // object.
        DcpConfig config = DcpClient.CONFIG;

        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(class_2561.method_43470("Day Counter Plus"));

        // A single entry builder serves every category, and entries show in each category in the
        // order addEntry is called.
        ConfigEntryBuilder entryBuilder = builder.entryBuilder();

        // getOrCreateCategory returns the existing category when the title matches, so reusing a
        // title would merge entries into one tab; tabs appear in the order they are created.
        ConfigCategory general = builder.getOrCreateCategory(class_2561.method_43470("General"));

        // setDefaultValue is the value the entry's reset button restores. It is separate from the
        // starting value, which comes from the config field, so changing a default here does not
        // change what a fresh config holds.
        general.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Enabled"), config.enabled)
                .setTooltip(class_2561.method_43470("Toggle the mod on or off"))
                .setSaveConsumer(v -> config.enabled = v)
                .setDefaultValue(true)
                .build());

        general.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Enable on Singleplayer"), config.enableOnSingleplayer)
                .setTooltip(class_2561.method_43470("Show in Singleplayer worlds"))
                .setSaveConsumer(v -> config.enableOnSingleplayer = v)
                .setDefaultValue(true)
                .build());

        general.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Enable on Multiplayer"), config.enableOnMultiplayer)
                .setTooltip(class_2561.method_43470("Show on Multiplayer servers"))
                .setSaveConsumer(v -> config.enableOnMultiplayer = v)
                .setDefaultValue(true)
                .build());

        general.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Only show on new day"), config.onlyShowOnNewDay)
                .setTooltip(class_2561.method_43470("Only appear briefly when a new day starts"))
                .setSaveConsumer(v -> config.onlyShowOnNewDay = v)
                .setDefaultValue(false)
                .build());

        general.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Show Day"), config.showDay)
                .setTooltip(class_2561.method_43470("Display the day played count"))
                .setSaveConsumer(val -> config.showDay = val)
                .setDefaultValue(true)
                .build());

        general.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Show Time"), config.showTime)
                .setTooltip(class_2561.method_43470("Display the current time"))
                .setSaveConsumer(val -> config.showTime = val)
                .setDefaultValue(true)
                .build());

        general.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Show Text Capitalized"), config.capitalizeText)
                .setTooltip(class_2561.method_43470("Use uppercase text (\"DAY\" or \"Day\")"))
                .setSaveConsumer(v -> config.capitalizeText = v)
                .setDefaultValue(false)
                .build());

        // Enum selectors cycle through every constant of the given enum class, so adding a
        // constant to DcpConfig.TimeFormat adds it here without other changes; the save consumer
        // stores the constant itself.
        general.addEntry(entryBuilder.startEnumSelector(class_2561.method_43470("Time Format"), DcpConfig.TimeFormat.class, config.timeFormat)
                .setTooltip(class_2561.method_43470("Choose between 24h or 12h (AM/PM) format."))
                .setSaveConsumer(val -> config.timeFormat = val)
                .setDefaultValue(DcpConfig.TimeFormat.H24)
                .build());

        ConfigCategory placement = builder.getOrCreateCategory(class_2561.method_43470("Placement"));

        placement.addEntry(entryBuilder.startEnumSelector(class_2561.method_43470("Placement Mode"), DcpConfig.PlacementMode.class, config.placementMode)
                .setTooltip(class_2561.method_43470("Choose where the HUD appears"))
                .setSaveConsumer(val -> config.placementMode = val)
                .setDefaultValue(DcpConfig.PlacementMode.ACTIONBAR)
                .build());

        placement.addEntry(entryBuilder.startEnumSelector(class_2561.method_43470("Horizontal Alignment"), DcpConfig.HorizontalAlignment.class, config.horizontalAlignment)
                .setTooltip(class_2561.method_43470("Anchor point on the X axis."))
                .setSaveConsumer(val -> config.horizontalAlignment = val)
                .setDefaultValue(DcpConfig.HorizontalAlignment.LEFT)
                .build());

        placement.addEntry(entryBuilder.startEnumSelector(class_2561.method_43470("Vertical Alignment"), DcpConfig.VerticalAlignment.class, config.verticalAlignment)
                .setTooltip(class_2561.method_43470("Anchor point on the Y axis."))
                .setSaveConsumer(val -> config.verticalAlignment = val)
                .setDefaultValue(DcpConfig.VerticalAlignment.TOP)
                .build());

        // The tooltip ties this option to Custom mode, but the screen stores the toggle whatever
        // Placement Mode is chosen.
        placement.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Time on Separate Line"), config.timeOnSeparateLine)
                .setTooltip(class_2561.method_43470("Displays the Time on a separate line. (Only works in Custom mode)"))
                .setSaveConsumer(v -> config.timeOnSeparateLine = v)
                .setDefaultValue(false)
                .build());

        // Int fields here set no minimum or maximum, so any int, including a negative one, reaches
        // xOffset; reset restores 10.
        placement.addEntry(entryBuilder.startIntField(class_2561.method_43470("Horizontal Offset"), config.xOffset)
                .setTooltip(class_2561.method_43470("Pixel offset on the X-Axis."))
                .setSaveConsumer(val -> config.xOffset = val)
                .setDefaultValue(10)
                .build());

        // yOffset follows the same rules: no range is set here, and reset restores 10.
        placement.addEntry(entryBuilder.startIntField(class_2561.method_43470("Vertical Offset"), config.yOffset)
                .setTooltip(class_2561.method_43470("Pixel offset on the Y-Axis."))
                .setSaveConsumer(val -> config.yOffset = val)
                .setDefaultValue(10)
                .build());

        ConfigCategory colors = builder.getOrCreateCategory(class_2561.method_43470("Colors"));

        // Dynamic Colors and Darken Separator are stored as separate booleans; this screen does
        // not lock Darken Separator when Dynamic Colors is off.
        colors.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Dynamic Colors"), config.dynamicColors)
                .setTooltip(class_2561.method_43470("Changes the text color depending on the environment"))
                .setSaveConsumer(v -> config.dynamicColors = v)
                .setDefaultValue(false)
                .build());

        colors.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Darken Separator"), config.darkenSeparator)
                .setTooltip(class_2561.method_43470("Darkens the seperator when Dynamic Colors is enabled."))
                .setSaveConsumer(v -> config.darkenSeparator = v)
                .setDefaultValue(true)
                .build());

        // Colour fields work with plain ints in 0xRRGGBB form, so 0xFFFFFF is white and the
        // separator default 0xAAAAAA is a mid grey, the same packed form the DcpColors tables use.
        colors.addEntry(entryBuilder.startColorField(class_2561.method_43470("Day Color"), config.dayColor)
                .setTooltip(class_2561.method_43470("Custom color for the Day"))
                .setSaveConsumer(v -> config.dayColor = v)
                .setDefaultValue(0xFFFFFF)
                .build());

        colors.addEntry(entryBuilder.startColorField(class_2561.method_43470("Time Color"), config.timeColor)
                .setTooltip(class_2561.method_43470("Custom color for the Time"))
                .setSaveConsumer(v -> config.timeColor = v)
                .setDefaultValue(0xFFFFFF)
                .build());

        colors.addEntry(entryBuilder.startColorField(class_2561.method_43470("Separator Color"), config.separatorColor)
                .setTooltip(class_2561.method_43470("Custom color for the Separator"))
                .setSaveConsumer(v -> config.separatorColor = v)
                .setDefaultValue(0xAAAAAA)
                .build());

        ConfigCategory sounds = builder.getOrCreateCategory(class_2561.method_43470("Sounds"));

        // Each sound has a toggle followed by a string id field. The ids are stored exactly as
        // typed, in namespace:path form like the defaults, with no check here that they name a
        // real sound, and an empty string is accepted.
        sounds.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Enable New Day Sound"), config.enableNewDaySound)
                .setTooltip(class_2561.method_43470("Play a sound when a new day starts"))
                .setSaveConsumer(v -> config.enableNewDaySound = v)
                .setDefaultValue(true)
                .build());

        sounds.addEntry(entryBuilder.startStrField(class_2561.method_43470("New Day Sound ID"), config.newDaySoundId)
                .setTooltip(class_2561.method_43470("Sound that plays when you are able to sleep"))
                .setSaveConsumer(v -> config.newDaySoundId = v)
                .setDefaultValue("minecraft:block.beacon.power_select")
                .build());

        sounds.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Enable Night Sound"), config.enableSleepSound)
                .setTooltip(class_2561.method_43470("Play a sound when you are able to sleep."))
                .setSaveConsumer(v -> config.enableSleepSound = v)
                .setDefaultValue(true)
                .build());

        sounds.addEntry(entryBuilder.startStrField(class_2561.method_43470("Sleep Sound ID"), config.sleepSoundId)
                .setTooltip(class_2561.method_43470("Sound that plays when you are able to sleep"))
                .setSaveConsumer(v -> config.sleepSoundId = v)
                .setDefaultValue("minecraft:block.note_block.chime")
                .build());

        sounds.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Enable Thunder Sound"), config.enableThunderSound)
                .setTooltip(class_2561.method_43470("Play a sound when you are able to sleep."))
                .setSaveConsumer(v -> config.enableThunderSound = v)
                .setDefaultValue(true)
                .build());

        sounds.addEntry(entryBuilder.startStrField(class_2561.method_43470("Thunder Sound ID"), config.thunderSoundId)
                .setTooltip(class_2561.method_43470("Sound that plays when you are able to sleep"))
                .setSaveConsumer(v -> config.thunderSoundId = v)
                .setDefaultValue("minecraft:entity.lightning_bolt.thunder")
                .build());

        ConfigCategory extra = builder.getOrCreateCategory(class_2561.method_43470("Extra"));

        // Show Separator is saved on its own, so separatorCharacter keeps its value even while
        // this toggle is off.
        extra.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Show Separator"), config.showSeparator)
                .setTooltip(class_2561.method_43470("Display the Separator Character"))
                .setDefaultValue(true)
                .setSaveConsumer(val -> config.showSeparator = val)
                .build());

        // The separator is a free-form string rather than a single character. The default " - "
        // carries its own spaces, and whatever is typed, including an empty string, is stored
        // unchanged.
        extra.addEntry(entryBuilder.startStrField(class_2561.method_43470("Separator Character"), config.separatorCharacter)
                .setTooltip(class_2561.method_43470("Set the character between Day and Time"))
                .setSaveConsumer(val -> config.separatorCharacter = val)
                .setDefaultValue(" - ")
                .build());

        // This selector edits config.thousandSeparator, offering each
        // DcpConfig.ThousandSeparatorMode constant with COMMAS as the reset value.
        extra.addEntry(entryBuilder.startEnumSelector(class_2561.method_43470("Show Decimals"), DcpConfig.ThousandSeparatorMode.class, config.thousandSeparator)
                .setTooltip(class_2561.method_43470("Choose the thousands separator style"))
                .setSaveConsumer(val -> config.thousandSeparator = val)
                .setDefaultValue(DcpConfig.ThousandSeparatorMode.COMMAS)
                .build());

        extra.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Play toggle visibility sound"), config.playToggleVisibilitySound)
                .setTooltip(class_2561.method_43470("Play a sound when the toggle keybind is used"))
                .setSaveConsumer(v -> config.playToggleVisibilitySound = v)
                .setDefaultValue(true)
                .build());

        // Cloth Config runs this after every entry's save consumer, so config.save sees the edited
        // values; without it the changes would live only in memory until something else saved the
        // config.
        builder.setSavingRunnable(config::save);

        // build returns the finished screen, which goes back to parent when closed.
        return builder.build();
    }
}
