// Stand-in for Minecraft's registry: values by their identifiers.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

public class Registry<T> {
    private final Map<Identifier, T> entries = new HashMap<>();

    public T register(Identifier id, T value) {
        // A duplicate id silently replaces the old value, whereas Minecraft's registries reject
        // duplicate keys.
        entries.put(id, value);
        return value;
    }

    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(entries.get(id));
    }
}
