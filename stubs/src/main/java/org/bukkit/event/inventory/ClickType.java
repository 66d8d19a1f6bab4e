// Stand-in of org.bukkit.event.inventory.ClickType (Spigot 1.19.4 API).
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, RIGHT, SHIFT_LEFT
}
