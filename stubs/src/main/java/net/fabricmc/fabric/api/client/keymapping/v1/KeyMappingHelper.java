// Stand-in for Fabric API's key mapping helper: keeps the mods' key mappings for the game's controls.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();

    private KeyMappingHelper() {
    }

    /**
     * A mapping given twice is added again here; Fabric API throws.
     */
    public static KeyMapping registerKeyMapping(KeyMapping keyMapping) {
        KEY_MAPPINGS.add(keyMapping);
        return keyMapping;
    }

    public static List<KeyMapping> getKeyMappings() {
        return Collections.unmodifiableList(KEY_MAPPINGS);
    }
}
