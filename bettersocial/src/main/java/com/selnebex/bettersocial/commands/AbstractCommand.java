package com.selnebex.bettersocial.commands;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * A command registered straight into the server's command map, so it needs no commands section
 * in plugin.yml. Execution and tab completion go to the subclass.
 */
public abstract class AbstractCommand implements CommandExecutor, TabCompleter {
    protected final String command;
    protected final String usage;
    protected final String description;
    protected final List<String> aliases;

    public AbstractCommand(String command, String usage, String description, List<String> aliases) {
        this.command = command.toLowerCase();
        this.usage = usage;
        this.description = description;
        this.aliases = aliases;
    }

    /**
     * Bukkit gives plugins no getter for the command map, so it is read from the server's
     * commandMap field.
     */
    public void register() {
        try {
            Field commandMapField = Bukkit.getServer().getClass().getDeclaredField("commandMap");
            commandMapField.setAccessible(true);
            CommandMap commandMap = (CommandMap) commandMapField.get(Bukkit.getServer());
            commandMap.register(command, new RegisteredCommand(command, description, usage, aliases));
        }catch(ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Online player names that start with the last argument, case ignored.
     */
    public List<String> onlinePlayers(CommandSender sender, String[] args) {
        String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
        return Bukkit.getOnlinePlayers().stream().map(Player::getName)
                .filter(name -> name.toLowerCase().startsWith(last)).collect(Collectors.toList());
    }

    private final class RegisteredCommand extends Command {
        private RegisteredCommand(String name, String description, String usage, List<String> aliases) {
            super(name, description, usage, aliases);
        }

        @Override
        public boolean execute(CommandSender sender, String label, String[] args) {
            return onCommand(sender, this, label, args);
        }

        @Override
        public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
            return onTabComplete(sender, this, alias, args);
        }
    }
}
