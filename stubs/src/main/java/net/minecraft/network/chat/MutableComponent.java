// Stand-in for Minecraft's mutable text component.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.UnaryOperator;

public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text);
        for (Component sibling : siblings) {
            sb.append(sibling.getString());
        }
        return sb.toString();
    }

    /**
     * Only the colour passes down, whereas Minecraft's styled visit merges whole styles and stops
     * once its visitor returns a value.
     */
    @Override
    public void visit(BiConsumer<String, TextColor> consumer, TextColor parentColor) {
        TextColor color = style.getColor() != null ? style.getColor() : parentColor;
        if (!text.isEmpty()) {
            consumer.accept(text, color);
        }
        for (Component sibling : siblings) {
            sibling.visit(consumer, color);
        }
    }
}
