// Stand-in for Minecraft's options: the player-list key that Day Counter Plus watches.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.resources.Identifier;

public class Options {
    public final KeyMapping keyPlayerList = new KeyMapping("key.playerlist", InputConstants.Type.KEYBOARD, 258,
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath("minecraft", "multiplayer")));
}
