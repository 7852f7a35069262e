/*
 * Builds the Cloth Config settings screen, with entries in seven tabs: General, Formatting,
 * Colors, Background, Placement, Sounds and Extras. Each entry starts from the current value in
 * DcpClient.CONFIG and gets a save consumer that writes the edited value back into that same
 * object. setDefaultValue sets the value the entry's reset button restores. The consumers run only
 * when the user saves, after which the saving runnable persists the object, so leaving without
 * saving does not change it.
 */
package com.lanlenix.dcp.client;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class DcpConfigScreen {
    /**
     * Builds a new screen on each call and reads the config values at that moment, so changes made
     * elsewhere while the screen is open are not shown. The caller passes the screen to return to
     * when this one closes.
     */
    public static Screen create(Screen parent) {
        // Captured once, so every save-consumer lambda below and the saving runnable write to this
        // object, even if DcpClient.CONFIG is later pointed at a different instance.
        DcpConfig config = DcpClient.CONFIG;
        ConfigBuilder builder = ConfigBuilder.create()
            .setParentScreen(parent)
            .setTitle(Component.literal("Day Counter Plus"));

        // One entry builder is shared by all entries. Each start call begins a separate builder,
        // so the entries do not share any state.
        ConfigEntryBuilder entryBuilder = builder.entryBuilder();
        // A title that was already used returns the existing category rather than a new one, so
        // tab titles must be distinct to get separate tabs.
        ConfigCategory general = builder.getOrCreateCategory(Component.literal("General"));
        
        // Master switch, on by default. The per-world-type toggles below are separate flags
        // written independently of it.
        general.addEntry(entryBuilder.startBooleanToggle(Component.literal("Enabled"), config.enabled)
            .setTooltip(Component.literal("Toggle the mod on or off"))
            .setSaveConsumer(v -> config.enabled = v)
            .setDefaultValue(true).build());

        // Stored independently from the multiplayer flag, so both, either or neither can be on.
        general.addEntry(entryBuilder.startBooleanToggle(Component.literal("Enable on Singleplayer"), config.enableOnSingleplayer)
            .setTooltip(Component.literal("Show in Singleplayer worlds"))
            .setSaveConsumer(v -> config.enableOnSingleplayer = v)
            .setDefaultValue(true).build());

        general.addEntry(entryBuilder.startBooleanToggle(Component.literal("Enable on Multiplayer"), config.enableOnMultiplayer)
            .setTooltip(Component.literal("Show on Multiplayer servers"))
            .setSaveConsumer(v -> config.enableOnMultiplayer = v)
            .setDefaultValue(true).build());

        // Off by default, so the HUD shows continuously unless the user opts in.
        general.addEntry(entryBuilder.startBooleanToggle(Component.literal("Only Show on New Day"), config.onlyShowOnNewDay)
            .setTooltip(Component.literal("Only appear briefly when a new day starts"))
            .setSaveConsumer(v -> config.onlyShowOnNewDay = v)
            .setDefaultValue(false).build());
        
        // Day and time visibility are separate flags, so the screen lets the user turn both off.
        general.addEntry(entryBuilder.startBooleanToggle(Component.literal("Show Day"), config.showDay)
            .setTooltip(Component.literal("Display the amount of days played"))
            .setSaveConsumer(v -> config.showDay = v)
            .setDefaultValue(true).build());

        general.addEntry(entryBuilder.startBooleanToggle(Component.literal("Show Time"), config.showTime)
            .setTooltip(Component.literal("Display the current time"))
            .setSaveConsumer(v -> config.showTime = v)
            .setDefaultValue(true).build());

        ConfigCategory formatting = builder.getOrCreateCategory(Component.literal("Formatting"));

        // The selector offers every TimeFormat constant and resets to H24.
        formatting.addEntry(entryBuilder.startEnumSelector(Component.literal("Time Format"), DcpConfig.TimeFormat.class, config.timeFormat)
            .setTooltip(Component.literal("Choose between 24h or 12h (AM/PM) format."))
            .setSaveConsumer(v -> config.timeFormat = v)
            .setDefaultValue(DcpConfig.TimeFormat.H24).build());

        // Off by default, giving mixed-case text such as "Day".
        formatting.addEntry(entryBuilder.startBooleanToggle(Component.literal("Show Text Capitalized"), config.capitalizeText)
            .setTooltip(Component.literal("Use uppercase text (\"DAY\" vs \"Day\")"))
            .setSaveConsumer(v -> config.capitalizeText = v)
            .setDefaultValue(false).build());
        
        // Writes thousandSeparator from any ThousandSeparatorMode constant and resets to COMMAS.
        formatting.addEntry(entryBuilder.startEnumSelector(Component.literal("Show Decimals"), DcpConfig.ThousandSeparatorMode.class, config.thousandSeparator)
            .setTooltip(Component.literal("Choose the thousands separator style"))
            .setSaveConsumer(v -> config.thousandSeparator = v)
            .setDefaultValue(DcpConfig.ThousandSeparatorMode.COMMAS).build());

        // setDefaultValue comes before setSaveConsumer here, unlike the other entries. Each setter
        // only records a value before build, so the order gives the same entry.
        formatting.addEntry(entryBuilder.startBooleanToggle(Component.literal("Show Separator"), config.showSeparator)
            .setTooltip(Component.literal("Display the separator character between Day and Time"))
            .setDefaultValue(true)
            .setSaveConsumer(v -> config.showSeparator = v).build());

        // Free text stored exactly as typed, with no length check, so it may be empty or longer
        // than one character. The default " - " has a space on each side.
        formatting.addEntry(entryBuilder.startStrField(Component.literal("Separator Character"), config.separatorCharacter)
            .setTooltip(Component.literal("Set the character between Day and Time"))
            .setSaveConsumer(v -> config.separatorCharacter = v)
            .setDefaultValue(" - ").build());

        formatting.addEntry(entryBuilder.startBooleanToggle(Component.literal("Show Line Terminators"), config.showLineTerminators)
            .setTooltip(Component.literal("Add characters to the start and end of each line"))
            .setSaveConsumer(v -> config.showLineTerminators = v)
            .setDefaultValue(false).build());

        // Kept as one raw string, with nothing here checking that it holds two symbols split by a
        // space. The default "« »" has one symbol per side.
        formatting.addEntry(entryBuilder.startStrField(Component.literal("Line Terminator Characters"), config.lineTerminatorCharacters)
            .setTooltip(Component.literal("The symbols used at the start and end (separated by a space)"))
            .setSaveConsumer(v -> config.lineTerminatorCharacters = v)
            .setDefaultValue("« »").build());

        // No min or max is set, so any int, including a negative one, is saved.
        formatting.addEntry(entryBuilder.startIntField(Component.literal("Terminator Spacing"), config.terminatorSpacing)
            .setTooltip(Component.literal("Space between the text and the symbols"))
            .setSaveConsumer(v -> config.terminatorSpacing = v)
            .setDefaultValue(1).build());

        ConfigCategory colors = builder.getOrCreateCategory(Component.literal("Colors"));

        // startColorField edits a plain RGB int with no alpha byte. The default 0xFFFFFF is white.
        colors.addEntry(entryBuilder.startColorField(Component.literal("Day Color"), config.dayColor)
            .setTooltip(Component.literal("Custom color for the Day"))
            .setSaveConsumer(v -> config.dayColor = v)
            .setDefaultValue(0xFFFFFF).build());

        colors.addEntry(entryBuilder.startColorField(Component.literal("Time Color"), config.timeColor)
            .setTooltip(Component.literal("Custom color for the Time"))
            .setSaveConsumer(v -> config.timeColor = v)
            .setDefaultValue(0xFFFFFF).build());

        // The default 0xAAAAAA is a mid grey, so the separator stands out less than the white day
        // and time text by default.
        colors.addEntry(entryBuilder.startColorField(Component.literal("Separator Color"), config.separatorColor)
            .setTooltip(Component.literal("Custom color for the Separator"))
            .setSaveConsumer(v -> config.separatorColor = v)
            .setDefaultValue(0xAAAAAA).build());

        colors.addEntry(entryBuilder.startColorField(Component.literal("Line Terminator Color"), config.lineTerminatorColor)
            .setTooltip(Component.literal("Custom color for the Line Terminators"))
            .setSaveConsumer(v -> config.lineTerminatorColor = v)
            .setDefaultValue(0xFFFFFF).build());

        // Off by default, so the fixed colors above apply unless the user turns this on.
        colors.addEntry(entryBuilder.startBooleanToggle(Component.literal("Dynamic Colors"), config.dynamicColors)
            .setTooltip(Component.literal("Changes the text color depending on the environment"))
            .setSaveConsumer(v -> config.dynamicColors = v)
            .setDefaultValue(false).build());

        // Bounded from 0 to 200 ticks, which is 0 to 10 seconds at 20 ticks per second. The
        // default of 15 ticks is 0.75 seconds.
        colors.addEntry(entryBuilder.startIntField(Component.literal("Dynamic Colors Transition Time"), config.dynamicColorTransitionTime)
            .setTooltip(Component.literal("How many ticks the dynamic color transition takes"))
            .setSaveConsumer(v -> config.dynamicColorTransitionTime = v)
            .setDefaultValue(15).setMin(0).setMax(200).build());

        // Only described as affecting output while dynamicColors is on. The value is stored
        // regardless of that toggle.
        colors.addEntry(entryBuilder.startBooleanToggle(Component.literal("Darken Separator"), config.darkenSeparator)
            .setTooltip(Component.literal("Darkens the separator when Dynamic Colors is enabled"))
            .setSaveConsumer(v -> config.darkenSeparator = v)
            .setDefaultValue(true).build());

        ConfigCategory background = builder.getOrCreateCategory(Component.literal("Background"));

        // On by default, independent of the background toggle below.
        background.addEntry(entryBuilder.startBooleanToggle(Component.literal("Show Text Shadow"), config.showShadow)
            .setTooltip(Component.literal("Toggle the shadow behind the HUD text"))
            .setSaveConsumer(v -> config.showShadow = v)
            .setDefaultValue(true).build());

        background.addEntry(entryBuilder.startBooleanToggle(Component.literal("Show Background"), config.showBackground)
            .setTooltip(Component.literal("Draw a background behind the text"))
            .setSaveConsumer(v -> config.showBackground = v)
            .setDefaultValue(false).build());

        // Unlike the fields above, this one keeps the top byte as alpha. 0x50000000 is black with
        // alpha 0x50 (80 of 255, about 31% opaque).
        background.addEntry(entryBuilder.startAlphaColorField(Component.literal("Background Color"), config.backgroundColor)
            .setTooltip(Component.literal("Color of the background (supports alpha)"))
            .setSaveConsumer(v -> config.backgroundColor = v)
            .setDefaultValue(0x50000000).build());

        // Bounded from 0 to 10 with a default of 3.
        background.addEntry(entryBuilder.startIntField(Component.literal("Background Padding"), config.padding)
            .setTooltip(Component.literal("The amount of space between the text and the background edge"))
            .setSaveConsumer(v -> config.padding = v)
            .setDefaultValue(3).setMin(0).setMax(10).build());

        background.addEntry(entryBuilder.startBooleanToggle(Component.literal("Rounded Background"), config.roundedBackground)
            .setTooltip(Component.literal("Round the corners of the background"))
            .setSaveConsumer(v -> config.roundedBackground = v)
            .setDefaultValue(false).build());

        ConfigCategory placement = builder.getOrCreateCategory(Component.literal("Placement"));
        
        // The selector offers every PlacementMode constant and resets to ACTIONBAR.
        placement.addEntry(entryBuilder.startEnumSelector(Component.literal("Placement Mode"), DcpConfig.PlacementMode.class, config.placementMode)
            .setTooltip(Component.literal("Choose where the HUD appears"))
            .setSaveConsumer(v -> config.placementMode = v)
            .setDefaultValue(DcpConfig.PlacementMode.ACTIONBAR).build());

        // Resets to LEFT, and vertical alignment below resets to TOP, so the default anchor is the
        // top-left corner.
        placement.addEntry(entryBuilder.startEnumSelector(Component.literal("Horizontal Alignment"), DcpConfig.HorizontalAlignment.class, config.horizontalAlignment)
            .setTooltip(Component.literal("Anchor point on the X axis"))
            .setSaveConsumer(v -> config.horizontalAlignment = v)
            .setDefaultValue(DcpConfig.HorizontalAlignment.LEFT).build());

        placement.addEntry(entryBuilder.startEnumSelector(Component.literal("Vertical Alignment"), DcpConfig.VerticalAlignment.class, config.verticalAlignment)
            .setTooltip(Component.literal("Anchor point on the Y axis"))
            .setSaveConsumer(v -> config.verticalAlignment = v)
            .setDefaultValue(DcpConfig.VerticalAlignment.TOP).build());

        // Labelled as padding but writes xOffset. Like yOffset below, it has no bounds and
        // defaults to 10.
        placement.addEntry(entryBuilder.startIntField(Component.literal("Horizontal Padding"), config.xOffset)
            .setTooltip(Component.literal("Pixel offset from the edge of the screen on the X-Axis"))
            .setSaveConsumer(v -> config.xOffset = v)
            .setDefaultValue(10).build());

        placement.addEntry(entryBuilder.startIntField(Component.literal("Vertical Padding"), config.yOffset)
            .setTooltip(Component.literal("Pixel offset from the edge of the screen on the Y-Axis"))
            .setSaveConsumer(v -> config.yOffset = v)
            .setDefaultValue(10).build());

        // The float is bounded from 0.5 to 3.0, where 1.0 is the default.
        placement.addEntry(entryBuilder.startFloatField(Component.literal("Text Size"), config.textSize)
            .setTooltip(Component.literal("Scale of the text (Custom mode only)"))
            .setSaveConsumer(v -> config.textSize = v)
            .setDefaultValue(1.0f).setMin(0.5f).setMax(3.0f).build());

        // Off by default. When on, the line spacing below is what is used.
        placement.addEntry(entryBuilder.startBooleanToggle(Component.literal("Time on Separate Line"), config.timeOnSeparateLine)
            .setTooltip(Component.literal("Displays the Time on a separate line (Only works in Custom mode)"))
            .setSaveConsumer(v -> config.timeOnSeparateLine = v)
            .setDefaultValue(false).build());

        // No bounds are set, so zero or negative spacing is saved as entered.
        placement.addEntry(entryBuilder.startIntField(Component.literal("Separate Line Height"), config.separateLineHeight)
            .setTooltip(Component.literal("Spacing between Day and Time when on separate lines"))
            .setSaveConsumer(v -> config.separateLineHeight = v)
            .setDefaultValue(2).build());

        ConfigCategory sounds = builder.getOrCreateCategory(Component.literal("Sounds"));

        // Each sound has an on/off flag paired with a free-text id field. The ids are not checked
        // here; DcpSoundManager.playSoundById trims and lowercases them, adds the minecraft
        // namespace when there is no colon, and falls back to the beacon sound for blank or
        // unknown ids.
        sounds.addEntry(entryBuilder.startBooleanToggle(Component.literal("Enable New Day Sound"), config.enableNewDaySound)
            .setTooltip(Component.literal("Play a sound when a new day starts"))
            .setSaveConsumer(v -> config.enableNewDaySound = v)
            .setDefaultValue(true).build());

        sounds.addEntry(entryBuilder.startStrField(Component.literal("New Day Sound ID"), config.newDaySoundId)
            .setTooltip(Component.literal("Identifier for the sound that plays when a new day starts"))
            .setSaveConsumer(v -> config.newDaySoundId = v)
            .setDefaultValue("minecraft:block.beacon.power_select").build());

        // Labelled as a night sound but backed by enableSleepSound. DcpSoundManager plays it when
        // overworld time enters the night window.
        sounds.addEntry(entryBuilder.startBooleanToggle(Component.literal("Enable Night Sound"), config.enableSleepSound)
            .setTooltip(Component.literal("Play a sound when you are able to sleep"))
            .setSaveConsumer(v -> config.enableSleepSound = v)
            .setDefaultValue(true).build());

        sounds.addEntry(entryBuilder.startStrField(Component.literal("Night Sound ID"), config.sleepSoundId)
            .setTooltip(Component.literal("Identifier for the sound that plays when you can sleep"))
            .setSaveConsumer(v -> config.sleepSoundId = v)
            .setDefaultValue("minecraft:block.note_block.chime").build());

        // Read by DcpSoundManager, which plays it when the level starts thundering after a tick
        // where it was not.
        sounds.addEntry(entryBuilder.startBooleanToggle(Component.literal("Enable Thunder Sound"), config.enableThunderSound)
            .setTooltip(Component.literal("Play a sound when a thunderstorm starts"))
            .setSaveConsumer(v -> config.enableThunderSound = v)
            .setDefaultValue(true).build());

        sounds.addEntry(entryBuilder.startStrField(Component.literal("Thunder Sound ID"), config.thunderSoundId)
            .setTooltip(Component.literal("Identifier for the sound that plays when a thunderstorm starts"))
            .setSaveConsumer(v -> config.thunderSoundId = v)
            .setDefaultValue("minecraft:entity.lightning_bolt.thunder").build());

        // Checked by DcpSoundManager.playToggleSound before it plays anything.
        sounds.addEntry(entryBuilder.startBooleanToggle(Component.literal("Play Toggle Visibility Sound"), config.playToggleVisibilitySound)
            .setTooltip(Component.literal("Play a sound when the toggle visibility keybind is used"))
            .setSaveConsumer(v -> config.playToggleVisibilitySound = v)
            .setDefaultValue(true).build());

        ConfigCategory extras = builder.getOrCreateCategory(Component.literal("Extras"));
        
        // Maps the int startingDay onto a toggle. Any stored value other than 1 shows as off, and
        // saving with the toggle off writes 0.
        extras.addEntry(entryBuilder.startBooleanToggle(Component.literal("Start at Day 1"), config.startingDay == 1)
            .setTooltip(Component.literal("Turn on to start counting at day 1 instead of 0"))
            .setSaveConsumer(v -> config.startingDay = v ? 1 : 0)
            .setDefaultValue(false).build());

        // On by default.
        extras.addEntry(entryBuilder.startBooleanToggle(Component.literal("Hide when Time isn't Changing"), config.hideWhenTimeNotChanging)
            .setTooltip(Component.literal("Hide the HUD when the game time is frozen or not changing"))
            .setSaveConsumer(v -> config.hideWhenTimeNotChanging = v)
            .setDefaultValue(true).build());

        // Runs after the save consumers have copied every edited value into config, so save writes
        // the updated object.
        builder.setSavingRunnable(config::save);
        return builder.build();
    }
}
