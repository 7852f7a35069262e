// Stand-in for Minecraft's frame timing, handed to each HUD element; Day Counter Plus does not read it.
package net.minecraft.client;

/**
 * Empty here; Minecraft's DeltaTracker gives the frame's partial tick.
 */
public class DeltaTracker {
}
