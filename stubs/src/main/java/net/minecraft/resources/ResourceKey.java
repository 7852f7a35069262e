// Stand-in for Minecraft's resource key: an identifier within a registry.
package net.minecraft.resources;

public final class ResourceKey<T> {
    private final Identifier registry;
    private final Identifier identifier;

    private ResourceKey(Identifier registry, Identifier identifier) {
        this.registry = registry;
        this.identifier = identifier;
    }

    public static <T> ResourceKey<T> create(Identifier registry, Identifier identifier) {
        // Each call makes a new key without equals, so matching keys differ, unlike Minecraft's
        // interned keys.
        return new ResourceKey<>(registry, identifier);
    }

    public Identifier identifier() {
        return identifier;
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + identifier + "]";
    }
}
