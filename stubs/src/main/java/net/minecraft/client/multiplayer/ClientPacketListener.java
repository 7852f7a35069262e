// Stand-in for Minecraft's connection to a server: the players that its list shows.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ClientPacketListener {
    private final List<String> listedPlayers = new ArrayList<>();

    public ClientPacketListener(int players) {
        for (int i = 1; i <= players; i++) {
            listedPlayers.add("Player" + i);
        }
    }

    /**
     * Names here; Minecraft lists PlayerInfo entries.
     */
    public Collection<String> getListedOnlinePlayers() {
        return Collections.unmodifiableList(listedPlayers);
    }
}
