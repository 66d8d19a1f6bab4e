// Stand-in of org.bukkit.configuration.file.YamlConfiguration (Spigot 1.19.4 API): read and written through snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration extends FileConfiguration {

    /** The file's configuration; an empty one when the file is missing or can't be read. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (!file.exists()) return config;
        try {
            // Only plain values are read, so comments in the file are lost on the next save.
            // Spigot's YamlConfiguration keeps such comments.
            Object data = yaml().load(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            if (data != null && !(data instanceof Map)) throw new IOException("the top level is not a map");
            if (data != null) config.map.putAll(section((Map<?, ?>) data));
        } catch (IOException | RuntimeException e) {
            Bukkit.getConsoleSender().sendMessage("Cannot load " + file + ": " + e);
        }
        return config;
    }

    /** Block-style YAML of every value. */
    @Override
    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        Files.write(file.toPath(), (map.isEmpty() ? "" : yaml().dump(map)).getBytes(StandardCharsets.UTF_8));
    }

    private static Yaml yaml() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setSplitLines(false);
        return new Yaml(new SafeConstructor(new LoaderOptions()), new Representer(options), options);
    }
}
