package com.lanlenix.dcp.client.mixin;

import net.minecraft.client.gui.Hud;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * The accessor name must match Hud's field exactly, or the mixin fails to apply.
 */
@Mixin(Hud.class)
public interface GameHudAccessor {
    // Ticks left before the action bar message disappears
    @Accessor("overlayMessageTime")
    int getOverlayRemaining();
}
