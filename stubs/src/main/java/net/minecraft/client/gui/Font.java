// Stand-in for Minecraft's font: every glyph 6 pixels wide, lines 9 pixels high.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    private static final int GLYPH_WIDTH = 6;

    public final int lineHeight = 9;

    public int width(Component text) {
        String plain = text.getString();
        return plain.codePointCount(0, plain.length()) * GLYPH_WIDTH;
    }
}
