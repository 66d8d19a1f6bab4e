// Stand-in of org.bukkit.configuration.file.FileConfiguration (Spigot 1.19.4 API): a configuration kept in a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {
    protected FileConfiguration() {
        super(new LinkedHashMap<>());
    }

    /** Writes the configuration to the file, creating its folders. */
    public abstract void save(File file) throws IOException;
}
