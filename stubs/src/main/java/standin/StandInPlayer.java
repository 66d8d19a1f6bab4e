// Stand-in of a server's player (offline-mode account): what the player is shown is printed on the console behind [name].
package standin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.conversations.Conversation;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;

class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final UUID id;
    private final Location location = new Location();
    private final InventoryView craftingView = new InventoryView(new Inventory(null, 5, "Crafting"));
    private volatile InventoryView openView;
    volatile Conversation conversation;

    StandInPlayer(StandInServer server, String name, UUID id) {
        this.server = server;
        this.name = name;
        this.id = id;
    }

    /** The UUID an offline-mode server gives the name. */
    static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    /** True only for the player object of the current session. */
    @Override
    public boolean isOnline() {
        return name != null && server.getPlayer(name) == this;
    }

    @Override
    public boolean isOp() {
        return server.isOp(id);
    }

    /** An operator has every node; anyone else only nodes registered as given to all (TRUE, NOT_OP). */
    @Override
    public boolean hasPermission(String node) {
        // An operator passes even a node whose default is FALSE, unlike Bukkit, where FALSE denies
        // operators too; no permission attachments or child nodes are consulted here.
        if (isOp()) return true;
        Permission permission = server.getPluginManager().getPermission(node);
        return permission != null && (permission.getDefault() == PermissionDefault.TRUE || permission.getDefault() == PermissionDefault.NOT_OP);
    }

    /** Prints each line of what the player is shown, while the player is online. */
    private void show(String text) {
        if (!isOnline()) return;
        for (String line : text.split("\n", -1)) server.print("[" + name + "] " + line);
    }

    @Override
    public void sendMessage(String message) {
        show(String.valueOf(message));
    }

    @Override
    public void sendRawMessage(String message) {
        show(String.valueOf(message));
    }

    @Override
    public void sendTitle(String title, String subtitle) {
        show("title: " + (title == null ? "" : title) + " | subtitle: " + (subtitle == null ? "" : subtitle));
    }

    @Override
    public Location getLocation() {
        // The same never-moving Location comes back on every call, whereas Bukkit returns a fresh
        // copy of the entity's position, so a caller that edits it changes what later calls
        // return.
        return location;
    }

    /** A missing sound plays nothing. */
    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        if (sound != null) show("sound: " + sound.name());
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        // No InventoryOpenEvent or InventoryCloseEvent is fired, unlike Bukkit, so no listener can
        // cancel the opening and this never returns null.
        closeInventory();
        InventoryView view = new InventoryView(inventory);
        openView = view;
        StringBuilder text = new StringBuilder("opens \"" + inventory.getTitle() + "\" (" + inventory.getSize() + " slots)");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null && item.getType() != org.bukkit.Material.AIR) text.append("\n  slot ").append(slot).append(": ").append(item);
        }
        show(text.toString());
        return view;
    }

    @Override
    public void closeInventory() {
        InventoryView view = openView;
        if (view == null) return;
        openView = null;
        show("closes \"" + view.getTopInventory().getTitle() + "\"");
    }

    @Override
    public InventoryView getOpenInventory() {
        InventoryView view = openView;
        return view != null ? view : craftingView;
    }

    /** The opened inventory's view, or null when none is open. */
    InventoryView openView() {
        return openView;
    }

    @Override
    public boolean beginConversation(Conversation conversation) {
        Conversation previous = this.conversation;
        this.conversation = conversation;
        // A conversation already running is abandoned, whereas Bukkit queues the new one until the
        // current one ends.
        if (previous != null && previous != conversation) previous.abandon();
        return true;
    }

    @Override
    public void abandonConversation(Conversation conversation) {
        if (this.conversation == conversation) this.conversation = null;
    }

    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(BaseComponent... components) {
                show(describe(components));
            }

            @Override
            public void sendMessage(ChatMessageType position, BaseComponent component) {
                show((position == ChatMessageType.ACTION_BAR ? "action bar: " : "") + describe(component));
            }
        };
    }

    /** The plain text, then the click action and value and the hover text when set. */
    private static String describe(BaseComponent... components) {
        StringBuilder text = new StringBuilder(BaseComponent.toPlainText(components));
        ClickEvent click = null;
        HoverEvent hover = null;
        for (BaseComponent component : components) {
            if (click == null) click = component.getClickEvent();
            if (hover == null) hover = component.getHoverEvent();
        }
        if (click != null) text.append(" {click ").append(click.getAction()).append(' ').append(click.getValue()).append('}');
        if (hover != null) {
            text.append(" {hover ");
            for (Content content : hover.getContents()) {
                Object value = content instanceof Text ? ((Text) content).getValue() : content;
                text.append(value instanceof BaseComponent[] ? BaseComponent.toPlainText((BaseComponent[]) value) : String.valueOf(value));
            }
            text.append('}');
        }
        return text.toString();
    }
}
