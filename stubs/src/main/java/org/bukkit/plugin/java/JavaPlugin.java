// Stand-in of org.bukkit.plugin.java.JavaPlugin (Spigot 1.19.4 API): a plugin's main class, set up by the stand-in PluginManager.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private PluginDescriptionFile description;
    private Server server;
    private File dataFolder;
    private URL descriptionUrl;
    private volatile boolean enabled;

    /** Called by the stand-in PluginManager right after construction; resources resolve next to descriptionUrl. */
    public final void init(PluginDescriptionFile description, Server server, File dataFolder, URL descriptionUrl) {
        this.description = description;
        this.server = server;
        this.dataFolder = dataFolder;
        this.descriptionUrl = descriptionUrl;
    }

    @Override
    public final PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public final String getName() {
        return description.getName();
    }

    public final Server getServer() {
        return server;
    }

    public final File getDataFolder() {
        return dataFolder;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /** Called by the stand-in PluginManager: marks the plugin, then runs onEnable or onDisable. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable();
        else onDisable();
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    /** A file packed with the plugin (beside its plugin.yml), or null when there is none. */
    public InputStream getResource(String filename) {
        try {
            URLConnection connection = new URL(descriptionUrl, filename).openConnection();
            connection.setUseCaches(false);
            return connection.getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    /** Copies a packed file into the data folder at the same path; an existing one only when replace is set. */
    public void saveResource(String resourcePath, boolean replace) {
        if (resourcePath == null || resourcePath.isEmpty()) throw new IllegalArgumentException("The resource path is empty");
        resourcePath = resourcePath.replace('\\', '/');
        InputStream in = getResource(resourcePath);
        if (in == null) throw new IllegalArgumentException("The packed resource '" + resourcePath + "' is not in " + getName());
        File out = new File(dataFolder, resourcePath);
        out.getParentFile().mkdirs();
        try (InputStream source = in) {
            if (out.exists() && !replace) {
                server.getConsoleSender().sendMessage("[" + getName() + "] Did not save " + out.getName() + ": it already exists");
            } else {
                Files.copy(source, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            server.getConsoleSender().sendMessage("[" + getName() + "] Could not save " + out.getName() + " to " + out + ": " + e);
        }
    }
}
