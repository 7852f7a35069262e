// Stand-in for Fabric API's HUD element registry: keeps the elements in the order the game draws them.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {
    }

    public static void addLast(Identifier id, HudElement element) {
        if (ELEMENTS.putIfAbsent(id, element) != null) {
            throw new IllegalArgumentException("HUD element already added: " + id);
        }
    }

    public static Map<Identifier, HudElement> getElements() {
        return Collections.unmodifiableMap(ELEMENTS);
    }
}
