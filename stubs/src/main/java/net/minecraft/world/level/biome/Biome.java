// Stand-in for Minecraft's biome; Day Counter Plus knows a biome by its key alone.
package net.minecraft.world.level.biome;

public class Biome {
}
