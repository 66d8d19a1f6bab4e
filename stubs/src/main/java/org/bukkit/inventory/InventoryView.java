// Stand-in of org.bukkit.inventory.InventoryView (Spigot 1.19.4 API): what a player has open.
package org.bukkit.inventory;

public class InventoryView {
    private final Inventory top;

    public InventoryView(Inventory top) {
        this.top = top;
    }

    public Inventory getTopInventory() {
        return top;
    }
}
