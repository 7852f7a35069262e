// Stand-in for Cloth Config's field builders: the settings of one entry, in any order, then build().
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class FieldBuilder<T extends Comparable<? super T>> {
    final Component name;
    final T value;
    final Function<String, T> parser;
    final Function<T, String> printer;
    Consumer<T> saveConsumer = value -> { };
    T min;
    T max;

    FieldBuilder(Component name, T value, Function<String, T> parser, Function<T, String> printer) {
        this.name = name;
        this.value = value;
        this.parser = parser;
        this.printer = printer;
    }

    // Tooltips are not shown on this screen
    public FieldBuilder<T> setTooltip(Component tooltip) {
        return this;
    }

    // This screen has no reset button
    public FieldBuilder<T> setDefaultValue(T defaultValue) {
        return this;
    }

    public FieldBuilder<T> setSaveConsumer(Consumer<T> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return this;
    }

    public FieldBuilder<T> setMin(T min) {
        this.min = min;
        return this;
    }

    public FieldBuilder<T> setMax(T max) {
        this.max = max;
        return this;
    }

    public ConfigEntry<T> build() {
        return new ConfigEntry<>(this);
    }
}
