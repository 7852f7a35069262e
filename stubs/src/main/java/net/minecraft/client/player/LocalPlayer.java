// Stand-in for Minecraft's player: where it stands, and the sounds played at it.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;

public class LocalPlayer {
    private static final double EYE_HEIGHT = 1.62;

    private double x;
    private double y;
    private double z;

    public LocalPlayer(double x, double y, double z) {
        setPos(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public double getX() {
        return x;
    }

    public double getEyeY() {
        return y + EYE_HEIGHT;
    }

    public double getZ() {
        return z;
    }

    /**
     * Volume and pitch are ignored in this stub, unlike Minecraft, which plays the sound with
     * both.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {
        Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(sound, false));
    }
}
