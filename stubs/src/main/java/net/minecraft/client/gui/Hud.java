// Stand-in for Minecraft's HUD: hidden or shown (F1), its boss bars, and the action-bar message counting down.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.network.chat.Component;

public class Hud {
    private static final int OVERLAY_MESSAGE_TICKS = 60;

    private final BossHealthOverlay bossOverlay = new BossHealthOverlay();
    private boolean hidden;
    protected int overlayMessageTime;

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public BossHealthOverlay getBossOverlay() {
        return bossOverlay;
    }

    // The message itself is not drawn here: only how long it shows
    public void setOverlayMessage(Component message) {
        this.overlayMessageTime = OVERLAY_MESSAGE_TICKS;
    }

    // Each game tick counts the action-bar message down
    public void tick() {
        if (overlayMessageTime > 0) {
            overlayMessageTime--;
        }
    }
}
