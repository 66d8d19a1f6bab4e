// Stand-in of org.bukkit.event.EventPriority (Spigot 1.19.4 API): handlers run LOWEST first, MONITOR last.
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
