// Stand-in for Minecraft's text component: text with a style, followed by its siblings.
package net.minecraft.network.chat;

import java.util.function.BiConsumer;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return new MutableComponent("");
    }

    String getString();

    // Hands each non-empty piece of text to the consumer with its colour; a piece with none takes its parent's
    void visit(BiConsumer<String, TextColor> consumer, TextColor parentColor);
}
