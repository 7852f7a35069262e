// Stand-in for Minecraft's simple sound: a sound event played at the player or as a UI sound.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    private final SoundEvent sound;
    private final boolean relative;

    public SimpleSoundInstance(SoundEvent sound, boolean relative) {
        this.sound = sound;
        this.relative = relative;
    }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound, true);
    }

    @Override
    public Identifier getIdentifier() {
        return sound.location();
    }

    @Override
    public boolean isRelative() {
        return relative;
    }
}
