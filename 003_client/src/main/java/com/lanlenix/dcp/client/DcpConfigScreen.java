/*
 * Builds a Cloth Config settings screen over the shared DcpClient.CONFIG instance, with General,
 * Colors, Sounds and Extra categories. Each entry starts from the field's current value, offers a
 * reset default, and has a save consumer that writes the edited value straight back into that same
 * object. The saving runnable then calls DcpConfig.save so the whole object is written to
 * dcp.json. Each DcpConfig field has exactly one entry here.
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
    public static class_437 create(class_437 parent) {
        // No copy is taken: every save consumer below mutates this shared object, so the rest of
        // the client sees saved edits in memory at once.
        DcpConfig config = DcpClient.CONFIG;

        // The parent screen is where the user is returned when this screen closes.
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(class_2561.method_43470("Day Counter Plus"));

        ConfigEntryBuilder entryBuilder = builder.entryBuilder();

        // General
        ConfigCategory general = builder.getOrCreateCategory(class_2561.method_43470("General"));
        // Each reset default in this method repeats the matching field initializer in DcpConfig;
        // changing one without the other makes reset differ from a fresh config file.
        general.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Enabled"), config.enabled)
                .setTooltip(class_2561.method_43470("Toggle the Day Counter mod on or off. You can also toggle at runtime with the keybind B"))
                .setSaveConsumer(v -> config.enabled = v)
                .setDefaultValue(true)
                .build());

        // Enable/disable per world type
        general.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Enable on Singleplayer"), config.enableOnSingleplayer)
                .setTooltip(class_2561.method_43470("Enable the day counter when playing in singleplayer."))
                .setSaveConsumer(v -> config.enableOnSingleplayer = v)
                .setDefaultValue(true)
                .build());

        // Enable on Singleplayer and Enable on Multiplayer are stored as separate flags, so a user
        // can turn both on or both off.
        general.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Enable on Multiplayer"), config.enableOnMultiplayer)
                .setTooltip(class_2561.method_43470("Enable the day counter when playing on multiplayer servers."))
                .setSaveConsumer(v -> config.enableOnMultiplayer = v)
                .setDefaultValue(true)
                .build());

        // Defaults to false, matching the field initializer.
        general.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Only show on new day"), config.onlyShowOnNewDay)
                .setTooltip(class_2561.method_43470("The counter will only appear when a new day starts."))
                .setSaveConsumer(v -> config.onlyShowOnNewDay = v)
                .setDefaultValue(false)
                .build());

        // Show Day and Show Time are independent booleans; this screen does not stop both from
        // being turned off.
        general.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Show Day"), config.showDay)
                .setTooltip(class_2561.method_43470("Toggle visibility of the day number."))
                .setSaveConsumer(v -> config.showDay = v)
                .setDefaultValue(true)
                .build());

        general.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Show Time"), config.showTime)
                .setTooltip(class_2561.method_43470("Toggle visibility of the current time."))
                .setSaveConsumer(v -> config.showTime = v)
                .setDefaultValue(true)
                .build());

        // Builder calls can be chained in any order before build, so putting setDefaultValue ahead
        // of setSaveConsumer changes nothing.
        general.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Show Separator"), config.showSeparator)
                .setTooltip(class_2561.method_43470("Display a separator between the day and time."))
                .setDefaultValue(true)
                .setSaveConsumer(value -> config.showSeparator = value)
                .build());

        // Stored only as a flag here; this screen does not change any text itself.
        general.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Show Text Capitalized"), config.capitalizeText)
                .setTooltip(class_2561.method_43470("Capitalize the text in the day counter."))
                .setSaveConsumer(v -> config.capitalizeText = v)
                .setDefaultValue(false)
                .build());

        // The selector lists the TimeFormat constants; the stored value is the constant,
        // serialised by name in the JSON.
        general.addEntry(entryBuilder.startEnumSelector(class_2561.method_43470("Time Format"), DcpConfig.TimeFormat.class, config.timeFormat)
                .setTooltip(class_2561.method_43470("Select 24-hour or 12-hour format for time display."))
                .setSaveConsumer(value -> config.timeFormat = value)
                .setDefaultValue(DcpConfig.TimeFormat.H24)
                .build());

        // Colores (campos de color) - Persistidos
        ConfigCategory colors = builder.getOrCreateCategory(class_2561.method_43470("Colors"));
        // Saved beside the fixed colors below; those colors stay stored whichever way this toggle
        // is set.
        colors.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Dynamic Colors"), config.dynamicColors)
            .setTooltip(class_2561.method_43470("Dynamically changes the colors to your surroundings."))
            .setSaveConsumer(v -> config.dynamicColors = v)
            .setDefaultValue(true)
            .build());
        // Color fields edit the int as 0xRRGGBB; 0xFFFFFF is white, the same as the field
        // initializer.
        colors.addEntry(entryBuilder.startColorField(class_2561.method_43470("Day Color"), config.dayColor)
                .setTooltip(class_2561.method_43470("Color for the Day counter."))
                .setSaveConsumer(v -> config.dayColor = v)
                .setDefaultValue(0xFFFFFF)
                .build());
        colors.addEntry(entryBuilder.startColorField(class_2561.method_43470("Time Color"), config.timeColor)
                .setTooltip(class_2561.method_43470("Color for the Time counter."))
                .setSaveConsumer(v -> config.timeColor = v)
                .setDefaultValue(0xFFFFFF)
                .build());

        // 0xAAAAAA, a grey, matches the separatorColor initializer so reset gives the same value
        // as a new file.
        colors.addEntry(entryBuilder.startColorField(class_2561.method_43470("Separator Color"), config.separatorColor)
                .setTooltip(class_2561.method_43470("Color for the Separator character."))
                .setSaveConsumer(v -> config.separatorColor = v)
                .setDefaultValue(0xAAAAAA)
                .build());

        // Sounds: allow user to enable the sound and choose an id
        ConfigCategory sounds = builder.getOrCreateCategory(class_2561.method_43470("Sounds"));
        sounds.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Enable New Day Sound"), config.enableNewDaySound)
                .setTooltip(class_2561.method_43470("Play a sound when a new day starts."))
                .setSaveConsumer(v -> config.enableNewDaySound = v)
                .setDefaultValue(true)
                .build());
        // The text is stored exactly as typed, with no check that it names a real sound, and an
        // empty string is accepted. The default must stay identical to the newDaySoundId
        // initializer.
        sounds.addEntry(entryBuilder.startStrField(class_2561.method_43470("New Day Sound ID"), config.newDaySoundId)
            .setTooltip(class_2561.method_43470("Enter the sound ID to play on a new day."))
            .setSaveConsumer(v -> config.newDaySoundId = v)
            .setDefaultValue("minecraft:block.beacon.power_select")        
            .build());

        // Extra category: separator character, decimals toggle, toggle-visibility sound
        ConfigCategory extra = builder.getOrCreateCategory(class_2561.method_43470("Extra"));
        // Any string is accepted, including several characters or an empty one. The default " - "
        // includes its surrounding spaces.
        extra.addEntry(entryBuilder.startStrField(class_2561.method_43470("Separator Character"), config.separatorCharacter)
                .setTooltip(class_2561.method_43470("Character(s) to place between the day and time when 'Show Separator' is enabled."))
                .setSaveConsumer(value -> config.separatorCharacter = value)
                .setDefaultValue(" - ")
                .build());
        // Despite its label, this entry sets thousandSeparator and cycles through NONE, COMMAS and
        // DOTS, shown by their labels No, Commas and Dots.
        extra.addEntry(entryBuilder.startEnumSelector(class_2561.method_43470("Show Decimals"), DcpConfig.ThousandSeparatorMode.class, config.thousandSeparator)
                .setTooltip(class_2561.method_43470("Choose how thousand separators are displayed."))
                .setSaveConsumer(value -> config.thousandSeparator = value)
                .setDefaultValue(DcpConfig.ThousandSeparatorMode.COMMAS)
                .build());
        // Defaults to true like the field, so the toggle sound is on for a new config.
        extra.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Play toggle visibility sound"), config.playToggleVisibilitySound)
                .setTooltip(class_2561.method_43470("Play a sound when the counter is shown or hidden (enable/disable)."))
                .setSaveConsumer(v -> config.playToggleVisibilitySound = v)
                .setDefaultValue(true)
                .build());

        // Writes the entire object, not only the changed fields; any disk error is printed inside
        // save and the screen is not told.
        builder.setSavingRunnable(() -> {
            config.save();
        });

        // Returns the screen Cloth Config built, as a class_437, ready to be opened with the given
        // parent.
        return builder.build();
    }
}
