// Stand-in for Cloth Config's entry builder: one field builder for each kind of value, with how it reads and shows that value.
package me.shedaniel.clothconfig2.api;

import java.util.Arrays;
import java.util.Locale;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;

public class ConfigEntryBuilder {
    /**
     * Cloth Config flips a boolean toggle with a click. This stub instead takes typed text and
     * refuses anything but true or false, in any case.
     */
    public FieldBuilder<Boolean> startBooleanToggle(Component name, boolean value) {
        return new FieldBuilder<>(name, value, text -> {
            if (!text.equalsIgnoreCase("true") && !text.equalsIgnoreCase("false")) {
                throw new IllegalArgumentException("Not true or false");
            }
            return Boolean.parseBoolean(text);
        }, String::valueOf);
    }

    /**
     * Cloth Config's enum selector cycles through the constants on click. Here typed text picks
     * the first constant whose toString or name matches it, ignoring case.
     */
    public <E extends Enum<E>> FieldBuilder<E> startEnumSelector(Component name, Class<E> type, E value) {
        E[] options = type.getEnumConstants();
        return new FieldBuilder<>(name, value, text -> Arrays.stream(options)
                .filter(option -> option.toString().equalsIgnoreCase(text) || option.name().equalsIgnoreCase(text))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Not one of "
                        + Arrays.stream(options).map(Enum::toString).collect(Collectors.joining(", ")))),
                String::valueOf);
    }

    public FieldBuilder<String> startStrField(Component name, String value) {
        return new FieldBuilder<>(name, value, text -> text, text -> text);
    }

    public FieldBuilder<Integer> startIntField(Component name, int value) {
        return numberField(name, value, Integer::parseInt, "Not a whole number");
    }

    public FieldBuilder<Float> startFloatField(Component name, float value) {
        return numberField(name, value, Float::parseFloat, "Not a number");
    }

    private static <N extends Comparable<? super N>> FieldBuilder<N> numberField(Component name, N value,
            Function<String, N> parser, String refusal) {
        return new FieldBuilder<>(name, value, text -> {
            try {
                return parser.apply(text.trim());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(refusal);
            }
        }, String::valueOf);
    }

    public FieldBuilder<Integer> startColorField(Component name, int value) {
        return colorField(name, value, 6);
    }

    public FieldBuilder<Integer> startAlphaColorField(Component name, int value) {
        return colorField(name, value, 8);
    }

    // A colour is typed in hex, #RRGGBB (with alpha, #AARRGGBB)
    private static FieldBuilder<Integer> colorField(Component name, int value, int digits) {
        return new FieldBuilder<>(name, value, text -> {
            String hex = text.trim().toLowerCase(Locale.ROOT).replaceFirst("^(#|0x)", "");
            if (!hex.matches("[0-9a-f]{1," + digits + "}")) {
                throw new IllegalArgumentException("Not a colour in hex (#" + (digits == 8 ? "AA" : "") + "RRGGBB)");
            }
            return (int) Long.parseLong(hex, 16);
        }, color -> String.format("#%0" + digits + "X", digits == 8 ? color : color & 0xFFFFFF));
    }
}
