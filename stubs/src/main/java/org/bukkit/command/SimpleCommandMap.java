// Stand-in of org.bukkit.command.SimpleCommandMap (Spigot 1.19.4 API): the server's commands by label, case ignored.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Bukkit;

public class SimpleCommandMap implements CommandMap {
    private final Map<String, Command> commands = Collections.synchronizedMap(new TreeMap<>());

    @Override
    public boolean register(String fallbackPrefix, Command command) {
        String name = command.getName().toLowerCase(Locale.ROOT);
        boolean registered = commands.putIfAbsent(name, command) == null;
        for (String alias : command.getAliases()) commands.putIfAbsent(alias.toLowerCase(Locale.ROOT), command);
        commands.put(fallbackPrefix.toLowerCase(Locale.ROOT).trim() + ":" + name, command);
        return registered;
    }

    /** Runs a command line (no leading slash); false when its label is unknown. */
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        Command command = parts.length == 0 ? null : commands.get(parts[0].toLowerCase(Locale.ROOT));
        if (command == null) return false;
        try {
            command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Throwable e) {
            Bukkit.getConsoleSender().sendMessage("Unhandled exception executing '" + commandLine + "': " + e);
            e.printStackTrace();
            sender.sendMessage("\u00A7cAn internal error occurred while running this command");
        }
        return true;
    }

    /** What completion offers for a partly typed command line (no leading slash). */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        int space = commandLine.indexOf(' ');
        // Every label that starts with the typed text is listed. Spigot's map instead skips
        // commands the sender lacks permission for, and prefixes the labels with '/' when a player
        // asks.
        if (space < 0) {
            List<String> labels = new ArrayList<>();
            synchronized (commands) {
                for (String label : commands.keySet())
                    if (label.startsWith(commandLine.toLowerCase(Locale.ROOT))) labels.add(label);
            }
            return labels;
        }
        String label = commandLine.substring(0, space);
        Command command = commands.get(label.toLowerCase(Locale.ROOT));
        if (command == null) return new ArrayList<>();
        try {
            List<String> result = command.tabComplete(sender, label, commandLine.substring(space + 1).split(" ", -1));
            return result == null ? new ArrayList<>() : result;
        } catch (Throwable e) {
            Bukkit.getConsoleSender().sendMessage("Unhandled exception tab-completing '" + commandLine + "': " + e);
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
