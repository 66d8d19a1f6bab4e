/*
 * Tracks two YAML files in the plugin's data folder, config.yml and social.yml. Each PluginFile
 * copies its file from the jar on first use and then loads it. Callers read through get() and
 * write back through save().
 */
package com.selnebex.bettersocial.others;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin's two files in its data folder: config.yml and social.yml.
 */
public class FileManager {
    private PluginFile config, social;

    public FileManager(JavaPlugin plugin) {
        this.config = new PluginFile(plugin, "config.yml");
        this.social = new PluginFile(plugin, "social.yml");
    }

    public PluginFile getConfig() {
        return config;
    }

    public PluginFile getSocial() {
        return social;
    }

    /**
     * One file, written from the jar's resource when it is missing, then loaded.
     */
    public static class PluginFile {
        private File file;
        private FileConfiguration configuration;

        public PluginFile(JavaPlugin plugin, String name) {
            this.file = new File(plugin.getDataFolder(), name);
            // With replace false, a file that already exists keeps the user's edits.
            if(!file.exists()) plugin.saveResource(name, false);
            reload();
        }

        public FileConfiguration get() {
            return configuration;
        }

        public void reload() {
            // Puts a new configuration object in place, so a reference taken from get() before a
            // reload keeps the old values.
            configuration = YamlConfiguration.loadConfiguration(file);
        }

        public void save() {
            try {
                // Writes whatever is in memory. A failure is printed and not thrown, so callers
                // cannot tell it happened.
                configuration.save(file);
            }catch(IOException e) {
                e.printStackTrace();
            }
        }
    }
}
