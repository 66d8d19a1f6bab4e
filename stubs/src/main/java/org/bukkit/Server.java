// Stand-in of org.bukkit.Server (Spigot 1.19.4 API): the members the plugin calls; standin.StandInServer implements it.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    String getName();

    String getVersion();

    String getBukkitVersion();

    Collection<? extends Player> getOnlinePlayers();

    /** The online player of exactly that name, case ignored, or null. */
    Player getPlayer(String name);

    OfflinePlayer getOfflinePlayer(UUID id);

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    ConsoleCommandSender getConsoleSender();

    /** Runs a command line (no leading slash) as the sender; false when no such command exists. */
    boolean dispatchCommand(CommandSender sender, String commandLine);
}
