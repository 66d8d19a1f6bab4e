// Stand-in of org.bukkit.inventory.InventoryHolder (Spigot 1.19.4 API): what an inventory belongs to.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
