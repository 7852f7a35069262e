// Stand-in for Minecraft's sound events: the beacon sounds that Day Counter Plus plays, from the sound registry.
package net.minecraft.sounds;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent BEACON_ACTIVATE = get("block.beacon.activate");
    public static final SoundEvent BEACON_DEACTIVATE = get("block.beacon.deactivate");
    public static final SoundEvent BEACON_POWER_SELECT = get("block.beacon.power_select");

    private SoundEvents() {
    }

    private static SoundEvent get(String path) {
        return BuiltInRegistries.SOUND_EVENT.getOptional(Identifier.fromNamespaceAndPath("minecraft", path)).orElseThrow();
    }
}
