// Stand-in of org.bukkit.plugin.Plugin (Spigot 1.19.4 API): a loaded plugin.
package org.bukkit.plugin;

public interface Plugin {
    PluginDescriptionFile getDescription();

    String getName();
}
