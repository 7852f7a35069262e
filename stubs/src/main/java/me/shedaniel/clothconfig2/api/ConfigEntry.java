// Stand-in for Cloth Config's list entry: holds the value shown, takes a typed one, and refuses what it cannot hold.
package me.shedaniel.clothconfig2.api;

public class ConfigEntry<T extends Comparable<? super T>> {
    private final FieldBuilder<T> field;
    private T value;
    private String typed;
    private String error;

    ConfigEntry(FieldBuilder<T> field) {
        this.field = field;
        this.value = field.value;
    }

    public String getName() {
        return field.name.getString();
    }

    // Takes a typed value; returns why the entry refuses it, or null
    public String type(String text) {
        typed = text;
        try {
            T parsed = field.parser.apply(text);
            if (field.min != null && parsed.compareTo(field.min) < 0) {
                throw new IllegalArgumentException("Below the minimum " + field.min);
            }
            if (field.max != null && parsed.compareTo(field.max) > 0) {
                throw new IllegalArgumentException("Above the maximum " + field.max);
            }
            value = parsed;
            error = null;
        } catch (IllegalArgumentException e) {
            error = e.getMessage();
        }
        return error;
    }

    public String getError() {
        return error;
    }

    void save() {
        field.saveConsumer.accept(value);
    }

    @Override
    public String toString() {
        return getName() + ": " + (error == null ? field.printer.apply(value) : typed + " (" + error + ")");
    }
}
