// Stand-in of org.bukkit.event.Listener (Spigot 1.19.4 API): a holder of @EventHandler methods.
package org.bukkit.event;

public interface Listener {
}
