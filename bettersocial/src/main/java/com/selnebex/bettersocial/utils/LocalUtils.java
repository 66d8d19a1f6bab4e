package com.selnebex.bettersocial.utils;

import com.selnebex.bettersocial.BetterSocial;
import com.selnebex.bettersocial.utils.AlonsoUtils.ServerVersion;

import java.util.List;
import java.util.stream.Collectors;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Static helpers shared by the whole plugin: colours, console logging, materials, sounds, titles
 * and clickable chat.
 */
public class LocalUtils {

    /**
     * '&' colour codes become the server's '§' codes. A null text stays null.
     */
    public static String colorize(String text) {
        if(text == null) return null;
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    public static List<String> colorize(List<String> lines) {
        return lines.stream().map(LocalUtils::colorize).collect(Collectors.toList());
    }

    public static void log(String message) {
        Bukkit.getConsoleSender().sendMessage(colorize(message));
    }

    /**
     * Logs behind the plugin prefix.
     */
    public static void logp(String message) {
        log(AlonsoUtils.PREFIX + message);
    }

    public static void loge(String message) {
        log("&c" + AlonsoUtils.PREFIXC + message);
    }

    /**
     * Logs only while the debug mode of the config is on.
     */
    public static void logd(String message) {
        if(BetterSocial.getInstance() != null && BetterSocial.getInstance().debugMode)
            logp("&e[DEBUG] &7" + message);
    }

    public static void send(CommandSender sender, String message) {
        sender.sendMessage(colorize(message));
    }

    /**
     * "PAPER" gives "Paper".
     */
    public static String firstCase(String text) {
        if(text == null || text.isEmpty()) return text;
        return text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
    }

    public static Material findMaterial(String name) {
        return Material.matchMaterial(name);
    }

    /**
     * Servers before 1.9 refuse inventory titles longer than 32 characters.
     */
    public static String fixInventoryTitle(String title) {
        if(AlonsoUtils.serverVersion.isOlderThan(ServerVersion.v1_9) && title.length() > 32)
            return title.substring(0, 32);
        return title;
    }

    /**
     * The sound of a config name, or null for none. A 1.8 name such as CHEST_OPEN also finds
     * its 1.9+ name with the BLOCK_ or ENTITY_ group in front.
     */
    public static Sound getSound(String name) {
        if(name == null) return null;
        String soundName = name.trim().toUpperCase();
        for(String candidate : new String[] {soundName, "BLOCK_" + soundName, "ENTITY_" + soundName}) {
            try {
                return Sound.valueOf(candidate);
            }catch(IllegalArgumentException ignored) {}
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    public static void sendTitle(Player player, String title, String subtitle) {
        player.sendTitle(colorize(title), colorize(subtitle));
    }

    /**
     * True when the server has Spigot's chat components.
     */
    public static boolean isClickableTextSupported() {
        try {
            Class.forName("net.md_5.bungee.api.chat.TextComponent");
            Player.Spigot.class.getMethod("sendMessage", BaseComponent[].class);
            return true;
        }catch(Throwable e) {
            return false;
        }
    }

    /**
     * The text with its colours kept, each part opening the click value. The hover text and its
     * action are optional.
     */
    @SuppressWarnings("deprecation")
    public static BaseComponent[] createClickable(String text, String hoverText, HoverEvent.Action hoverAction, ClickEvent.Action clickAction, String value) {
        BaseComponent[] components = TextComponent.fromLegacyText(text);
        for(BaseComponent component : components) {
            component.setClickEvent(new ClickEvent(clickAction, value));
            if(hoverText != null)
                component.setHoverEvent(new HoverEvent(hoverAction == null ? HoverEvent.Action.SHOW_TEXT : hoverAction, TextComponent.fromLegacyText(colorize(hoverText))));
        }
        return components;
    }

    /**
     * Returns when at least one of the classes loads, throws when none does.
     */
    public static void findClasses(String... names) throws ClassNotFoundException {
        for(String name : names) {
            try {
                Class.forName(name);
                return;
            }catch(ClassNotFoundException ignored) {}
        }
        throw new ClassNotFoundException(String.join(", ", names));
    }
}
