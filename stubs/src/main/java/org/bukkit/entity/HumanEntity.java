// Stand-in of org.bukkit.entity.HumanEntity (Spigot 1.19.4 API): a human that can have an inventory open.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public interface HumanEntity {
    UUID getUniqueId();

    String getName();

    /** Closes any open inventory first. */
    InventoryView openInventory(Inventory inventory);

    void closeInventory();

    /** The open inventory; when none is open, the player's own crafting view. */
    InventoryView getOpenInventory();
}
