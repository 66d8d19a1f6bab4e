// Stand-in of org.bukkit.command.ConsoleCommandSender (Spigot 1.19.4 API): the server console, which may do anything.
package org.bukkit.command;

import java.util.function.Consumer;

public class ConsoleCommandSender implements CommandSender {
    private final Consumer<String> console;

    /** Each line of each message goes to the given console printer. */
    public ConsoleCommandSender(Consumer<String> console) {
        this.console = console;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public void sendMessage(String message) {
        for (String line : String.valueOf(message).split("\n", -1)) console.accept(line);
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public boolean isOp() {
        return true;
    }
}
