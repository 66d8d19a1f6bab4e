// Stand-in of the Minecraft server (a Spigot 1.19.4 CraftServer): plugins, players, commands, the clock, and the in-process test API.
package standin;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class StandInServer implements Server {
    /** Plugins reach the command map through this field by reflection, as on a real server. */
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final ConsoleCommandSender console = new ConsoleCommandSender(this::print);
    private final PluginManager pluginManager = new PluginManager(this);
    private final Scheduler scheduler = new Scheduler(this);
    private final List<String> output = new ArrayList<>();
    private final Map<String, StandInPlayer> online = new LinkedHashMap<>();
    private final Map<UUID, StandInPlayer> known = new ConcurrentHashMap<>();
    private final Set<UUID> ops = ConcurrentHashMap.newKeySet();

    /**
     * Starts a server in the folder: loads the jars of its plugins/ and the plugins on the class path
     * (PlaceholderAPI only when asked), enables them and settles.
     */
    public static StandInServer start(File folder, boolean withPlaceholderApi) {
        StandInServer server = new StandInServer();
        Bukkit.setServer(server);
        File plugins = new File(folder, "plugins");
        plugins.mkdirs();
        server.print("Starting the stand-in server for Minecraft 1.19.4 in " + folder);
        server.pluginManager.loadPlugins(plugins, withPlaceholderApi);
        server.pluginManager.enablePlugins();
        server.settle();
        server.print("Done! Type a console line");
        return server;
    }

    /** Prints a console line without colour codes and keeps it for output(). */
    public void print(String line) {
        String plain = ChatColor.stripColor(line);
        synchronized (output) {
            output.add(plain);
            System.out.println(plain);
        }
    }

    /** The console lines since the start or the last clearOutput(). */
    public List<String> output() {
        synchronized (output) {
            return new ArrayList<>(output);
        }
    }

    public void clearOutput() {
        synchronized (output) {
            output.clear();
        }
    }

    public SimpleCommandMap getCommandMap() {
        return commandMap;
    }

    private void settle() {
        scheduler.settle();
    }
    private StandInPlayer onlinePlayer(String name) {
        StandInPlayer player = (StandInPlayer) getPlayer(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    public Player join(String name) {
        StandInPlayer player;
        synchronized (online) {
            if (online.containsKey(name.toLowerCase(Locale.ROOT))) throw new IllegalArgumentException(name + " is already online");
            player = new StandInPlayer(this, name, StandInPlayer.offlineId(name));
            online.put(name.toLowerCase(Locale.ROOT), player);
        }
        known.put(player.getUniqueId(), player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        print(name + " joined the game");
        settle();
        return player;
    }

    public void quit(String name) {
        StandInPlayer player = onlinePlayer(name);
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.closeInventory();
        if (player.conversation != null) player.conversation.abandon();
        synchronized (online) {
            online.remove(name.toLowerCase(Locale.ROOT));
        }
        print(player.getName() + " left the game");
        settle();
    }

    /** Makes the player of that name an operator (online or not) until the server stops. */
    public void op(String name) {
        StandInPlayer player = (StandInPlayer) getPlayer(name);
        ops.add(player != null ? player.getUniqueId() : StandInPlayer.offlineId(name));
        print("Made " + (player != null ? player.getName() : name) + " a server operator");
        settle();
    }

    boolean isOp(UUID id) {
        return ops.contains(id);
    }

    /** The player types a line: a command when it starts with '/', else input of their conversation, else chat. */
    public void chat(String name, String text) {
        StandInPlayer player = onlinePlayer(name);
        if (text.startsWith("/")) {
            print(player.getName() + " issued server command: " + text);
            dispatchCommand(player, text.substring(1));
        } else if (player.conversation != null) {
            player.conversation.acceptInput(text);
        } else {
            AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
            pluginManager.callEvent(event);
            if (!event.isCancelled()) print("<" + player.getName() + "> " + event.getMessage());
        }
        settle();
    }

    /** The player clicks a raw slot of their open inventory. */
    public void click(String name, int rawSlot, ClickType click) {
        StandInPlayer player = onlinePlayer(name);
        InventoryView view = player.openView();
        if (view == null) throw new IllegalArgumentException(name + " has no inventory open");
        pluginManager.callEvent(new InventoryClickEvent(view, player, rawSlot, click));
        settle();
    }

    /** What tab completion offers the player for a partly typed command such as "/bettersocial ed". */
    public List<String> tab(String name, String text) {
        List<String> result = commandMap.tabComplete(onlinePlayer(name), text.startsWith("/") ? text.substring(1) : text);
        settle();
        return result;
    }

    /** Runs a console command line (no leading slash). */
    public void console(String commandLine) {
        dispatchCommand(console, commandLine);
        settle();
    }

    /** Lets that many ticks pass at once, running every task that falls due. */
    public void waitTicks(long ticks) {
        scheduler.advance(ticks);
    }

    /** Disables the plugins in reverse order and stops the scheduler. */
    public void stop() {
        settle();
        print("Stopping the server");
        pluginManager.disablePlugins();
        scheduler.shutdown();
        synchronized (online) {
            online.clear();
        }
        print("Server stopped");
    }

    @Override
    public String getName() {
        return "CraftBukkit";
    }

    @Override
    public String getVersion() {
        return "3739-Spigot-standin (MC: 1.19.4)";
    }

    @Override
    public String getBukkitVersion() {
        return "1.19.4-R0.1-SNAPSHOT";
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        synchronized (online) {
            return new ArrayList<>(online.values());
        }
    }

    @Override
    public Player getPlayer(String name) {
        synchronized (online) {
            return online.get(name.toLowerCase(Locale.ROOT));
        }
    }

    /** The online player, else the last one seen with that id, else an unknown player without a name. */
    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        StandInPlayer player = known.get(id);
        return player != null ? player : new StandInPlayer(this, null, id);
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (commandMap.dispatch(sender, commandLine)) return true;
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }
}
