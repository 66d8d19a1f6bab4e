// Stand-in of org.bukkit.inventory.Inventory (Spigot 1.19.4 API): slots of items with a holder and a title.
package org.bukkit.inventory;

public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final String title;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    /** Keeps a copy of the item, as a server does. */
    public void setItem(int index, ItemStack item) {
        items[index] = item == null ? null : item.clone();
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public String getTitle() {
        return title;
    }
}
