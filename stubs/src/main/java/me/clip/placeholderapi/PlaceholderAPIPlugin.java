// Stand-in of PlaceholderAPI's plugin: present as the plugin "PlaceholderAPI", with the console command papi parse <player> <text>.
package me.clip.placeholderapi;

import java.util.Arrays;
import java.util.Collections;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import standin.StandInServer;

public class PlaceholderAPIPlugin extends JavaPlugin {

    @Override
    public void onEnable() {
        PlaceholderAPI.unregisterAll();
        ((StandInServer) getServer()).getCommandMap().register("placeholderapi", new Command("papi", "PlaceholderAPI",
                "/papi parse <player> <text>", Collections.emptyList()) {
            @Override
            public boolean execute(CommandSender sender, String label, String[] args) {
                if (!sender.hasPermission("placeholderapi.parse")) {
                    sender.sendMessage("You don't have permission to do that");
                } else if (args.length < 3 || !args[0].equalsIgnoreCase("parse")) {
                    sender.sendMessage("Usage: /papi parse <player> <text>");
                } else {
                    // The stub only looks up an online player by name, while PlaceholderAPI's
                    // parse command also takes me for the sender, which this stub treats as a
                    // player name.
                    Player player = Bukkit.getPlayer(args[1]);
                    String text = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
                    sender.sendMessage(player == null ? "Could not find the online player " + args[1]
                            : ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(player, text)));
                }
                return true;
            }
        });
    }

    @Override
    public void onDisable() {
        PlaceholderAPI.unregisterAll();
    }
}
