// Stand-in of org.bukkit.event.Cancellable (Spigot 1.19.4 API).
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
