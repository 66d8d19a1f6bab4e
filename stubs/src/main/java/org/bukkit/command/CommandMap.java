// Stand-in of org.bukkit.command.CommandMap (Spigot 1.19.4 API): where commands are registered.
package org.bukkit.command;

public interface CommandMap {
    /** Registers the command under its name, each alias and fallbackPrefix:name. */
    boolean register(String fallbackPrefix, Command command);
}
