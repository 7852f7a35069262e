// Stand-in for Minecraft's input constants: the kinds of input a key mapping listens to, and the key codes that the mod names.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_B = 66;

    private InputConstants() {
    }

    public enum Type {
        KEYBOARD
    }
}
