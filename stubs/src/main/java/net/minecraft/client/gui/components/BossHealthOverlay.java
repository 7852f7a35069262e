// Stand-in for Minecraft's boss bar overlay: the boss events on screen, by their IDs.
package net.minecraft.client.gui.components;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BossHealthOverlay {
    private final Map<UUID, String> events = new LinkedHashMap<>();

    // That many boss bars on screen
    public void setBossBars(int count) {
        events.clear();
        for (int i = 1; i <= count; i++) {
            events.put(UUID.randomUUID(), "Boss " + i);
        }
    }
}
