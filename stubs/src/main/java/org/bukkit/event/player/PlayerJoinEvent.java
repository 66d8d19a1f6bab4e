// Stand-in of org.bukkit.event.player.PlayerJoinEvent (Spigot 1.19.4 API).
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent extends PlayerEvent {
    /**
     * Unlike Spigot, no join message.
     */
    public PlayerJoinEvent(Player playerJoined) {
        super(playerJoined);
    }
}
