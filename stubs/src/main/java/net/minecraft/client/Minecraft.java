// Stand-in for Minecraft's client: the state of the running game that Day Counter Plus reads.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public LocalPlayer player;
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public final Options options = new Options();

    private final SoundManager soundManager = new SoundManager();
    private boolean singleplayer;
    private ClientPacketListener connection;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public boolean hasSingleplayerServer() {
        return singleplayer;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    // A singleplayer world, or a server that lists that many players
    public void setServer(boolean singleplayer, int listedPlayers) {
        this.singleplayer = singleplayer;
        this.connection = new ClientPacketListener(listedPlayers);
    }
}
