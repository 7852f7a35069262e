// Stand-in for Minecraft's block: known by its identifier, written Block{namespace:path}.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;

public class Block {
    private final Identifier id;

    public Block(Identifier id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "Block{" + id + "}";
    }
}
