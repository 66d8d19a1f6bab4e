// Stand-in of org.bukkit.command.TabCompleter (Spigot 1.19.4 API).
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
