// Stand-in for Cloth Config's screen: its categories of entries, and Save, which hands every value on when no entry refuses.
package me.shedaniel.clothconfig2.api;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ConfigScreen extends Screen {
    private final Screen parent;
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    ConfigScreen(Component title, Screen parent, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.categories = categories;
        this.savingRunnable = savingRunnable;
    }

    public List<ConfigCategory> getCategories() {
        return categories;
    }

    // Save & Quit: returns why it is refused, or null once saved and back on the parent screen
    public String save() {
        for (ConfigCategory category : categories) {
            for (ConfigEntry<?> entry : category.getEntries()) {
                if (entry.getError() != null) {
                    return category.getName().getString() + "/" + entry.getName() + ": " + entry.getError();
                }
            }
        }
        for (ConfigCategory category : categories) {
            category.getEntries().forEach(ConfigEntry::save);
        }
        savingRunnable.run();
        Minecraft.getInstance().gui.setScreen(parent);
        return null;
    }
}
