// Stand-in for Minecraft's block state: a block, and whether it is air.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public class BlockState {
    private final Block block;
    private final boolean air;

    public BlockState(Block block, boolean air) {
        this.block = block;
        this.air = air;
    }

    public Block getBlock() {
        return block;
    }

    public boolean isAir() {
        return air;
    }
}
