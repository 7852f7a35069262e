// Stand-in for Minecraft's built-in registries: the sound events that Day Counter Plus and its default config name.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public final class BuiltInRegistries {
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>();

    static {
        for (String path : List.of("block.beacon.activate", "block.beacon.deactivate", "block.beacon.power_select",
                "block.note_block.chime", "entity.lightning_bolt.thunder")) {
            Identifier id = Identifier.fromNamespaceAndPath("minecraft", path);
            SOUND_EVENT.register(id, new SoundEvent(id));
        }
    }

    private BuiltInRegistries() {
    }
}
