// Stand-in for Minecraft's world: its dimension, clock and weather, one biome everywhere, and the blocks set in it (air elsewhere).
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
    private static final Identifier DIMENSION = Identifier.fromNamespaceAndPath("minecraft", "dimension");
    private static final Identifier BIOME = Identifier.fromNamespaceAndPath("minecraft", "worldgen/biome");
    private static final Identifier AIR_ID = Identifier.fromNamespaceAndPath("minecraft", "air");
    private static final BlockState AIR = new BlockState(new Block(AIR_ID), true);

    public static final ResourceKey<Level> OVERWORLD = dimension("overworld");
    public static final ResourceKey<Level> NETHER = dimension("the_nether");
    public static final ResourceKey<Level> END = dimension("the_end");

    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private ResourceKey<Level> dimension = OVERWORLD;
    private long clockTime;
    private boolean thundering;
    private Holder<Biome> biome;

    private static ResourceKey<Level> dimension(String path) {
        return ResourceKey.create(DIMENSION, Identifier.fromNamespaceAndPath("minecraft", path));
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public void setDimension(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public long getOverworldClockTime() {
        return clockTime;
    }

    public void setOverworldClockTime(long clockTime) {
        this.clockTime = clockTime;
    }

    public boolean isThundering() {
        return thundering;
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
    }

    /**
     * This stub ignores pos and returns the one biome last set (null before any `setBiome`),
     * unlike Minecraft, where the biome depends on the position.
     */
    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }

    public void setBiome(Identifier id) {
        this.biome = new Holder<>(ResourceKey.create(BIOME, id));
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, AIR);
    }

    public void setBlock(BlockPos pos, Identifier id) {
        if (id.equals(AIR_ID)) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, new BlockState(new Block(id), false));
        }
    }
}
