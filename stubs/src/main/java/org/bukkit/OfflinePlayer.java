// Stand-in of org.bukkit.OfflinePlayer (Spigot 1.19.4 API): a player known to the server, online or not.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();

    /** Null for a player this server has never seen. */
    String getName();

    boolean isOnline();
}
