// Stand-in for Minecraft's playing sound: which sound, and whether it plays as a UI sound.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

public interface SoundInstance {
    Identifier getIdentifier();

    boolean isRelative();
}
