// Stand-in of org.bukkit.event.player.PlayerQuitEvent (Spigot 1.19.4 API).
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerQuitEvent extends PlayerEvent {
    public PlayerQuitEvent(Player who) {
        super(who);
    }
}
