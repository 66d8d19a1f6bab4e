// Stand-in of org.bukkit.command.CommandSender (Spigot 1.19.4 API): who runs a command, a player or the console.
package org.bukkit.command;

public interface CommandSender {
    String getName();

    void sendMessage(String message);

    boolean hasPermission(String name);

    boolean isOp();
}
