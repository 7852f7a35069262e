// Stand-in for Minecraft's sound engine: plays nothing, and tells its listener each sound played or stopped.
package net.minecraft.client.sounds;

import java.util.function.BiConsumer;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private BiConsumer<String, SoundInstance> listener = (what, sound) -> { };

    public void setListener(BiConsumer<String, SoundInstance> listener) {
        this.listener = listener;
    }

    public void play(SoundInstance sound) {
        listener.accept("played", sound);
    }

    public void stop(SoundInstance sound) {
        listener.accept("stopped", sound);
    }
}
