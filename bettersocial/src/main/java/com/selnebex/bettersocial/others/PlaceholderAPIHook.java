/*
 * Registers a PlaceholderAPI expansion under the identifier it is given and answers placeholder
 * requests for a player. Fixed keys return plugin details, while prefixes value_, status_ and
 * check_ followed by a media identifier look up the player's linked entries in the plugin's data
 * map. A request is answered only when the identifier appears in the plugin's media data map;
 * unknown keys and unknown identifiers give null. Registration happens in the constructor, so the
 * expansion becomes active as soon as it is built.
 */
package com.selnebex.bettersocial.others;

import com.selnebex.bettersocial.BetterSocial;
import com.selnebex.bettersocial.utils.LocalUtils;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class PlaceholderAPIHook extends PlaceholderExpansion {

    private BetterSocial plugin;
    private String identifier;

    public PlaceholderAPIHook(BetterSocial plugin,String identifier) {
        this.plugin = plugin;
        this.identifier = identifier;
        LocalUtils.logp("PlaceholderAPI found! Hooking..");
        loadPlaceholders();
    }

    @Override
    public String onPlaceholderRequest(Player p, String params) {
        // Requests without a player get null, because each answer depends on that player's data.
        if (p == null) return null;
        if (params.equalsIgnoreCase("this_is_not_an_easter_egg")) return ChatColor.BLUE+"You found an easter egg!";
        if (params.equalsIgnoreCase("developer")) return "ExampleDeveloper";
        if (params.equalsIgnoreCase("version")) return plugin.getDescription().getVersion();
        // Prefix tests use startsWith and are case-sensitive, unlike the fixed keys above; the
        // substring index is the prefix length, so value_x gives the identifier x.
        if (params.startsWith("value_")) {
            String identifier = params.substring(6);
            if (identifier.isEmpty()) {
                return null;
            } else if (plugin.getMediaDataMap().containsKey(identifier)) {
                PlayerData playerData = plugin.getDataMap().get(p.getUniqueId());
                // Media that is not linked, or data not loaded yet, shows the configured none text.
                return playerData != null && playerData.getSocialDataMap().containsKey(identifier) ? playerData.getSocialDataMap().get(identifier).getValue() :
                        plugin.messages.placeholderValueNone;
            }
            return null;
        } else if (params.startsWith("status_")) {
            // The status_ prefix has seven characters, so status_x also gives x.
            String identifier = params.substring(7);
            if (identifier.isEmpty()) {
                return null;
            }
            if (plugin.getMediaDataMap().containsKey(identifier)) {
                PlayerData playerData = plugin.getDataMap().get(p.getUniqueId());
                // Linked means the player's loaded data holds an entry for the identifier; missing
                // player data counts as not linked.
                return playerData != null && playerData.getSocialDataMap().containsKey(identifier) ? plugin.messages.placeholderStatusLinked :
                        plugin.messages.placeholderStatusNotLinked;
            }
            return null;
        } else if (params.startsWith("check_")) {
            String identifier = params.substring(6);
            if (identifier.isEmpty()) {
                return null;
            }
            if (plugin.getMediaDataMap().containsKey(identifier)) {
                PlayerData playerData = plugin.getDataMap().get(p.getUniqueId());
                // Returns the text true or false, with the same rule as the status check above.
                return String.valueOf(playerData != null && playerData.getSocialDataMap().containsKey(identifier));
            }
            return null;
        } else if (params.equalsIgnoreCase("linked_amount")) {
            // Counts the player's linked entries, giving 0 when no data is loaded for that player.
            return plugin.getDataMap().containsKey(p.getUniqueId()) ?
                    String.valueOf(plugin.getDataMap().get(p.getUniqueId()).getSocialDataMap().size()) : "0";
        }
        return null;
    }
    
    private void loadPlaceholders() {
        register();
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getAuthor() {
        return "ExampleDeveloper";
    }

    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }
}
