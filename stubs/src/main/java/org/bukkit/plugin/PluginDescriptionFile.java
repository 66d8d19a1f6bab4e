// Stand-in of org.bukkit.plugin.PluginDescriptionFile (Spigot 1.19.4 API): a plugin's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class PluginDescriptionFile {
    private final String name;
    private final String main;
    private final String version;
    private final List<String> authors = new ArrayList<>();
    private final List<String> depend = new ArrayList<>();
    private final List<String> softDepend = new ArrayList<>();

    /** Reads name, main, version, author/authors, depend and softdepend. */
    public PluginDescriptionFile(InputStream stream) {
        Object data = new Yaml(new SafeConstructor(new LoaderOptions())).load(stream);
        Map<?, ?> map = data instanceof Map ? (Map<?, ?>) data : Map.of();
        // A missing name or main throws IllegalArgumentException here; Spigot throws
        // InvalidDescriptionException and also requires a version.
        if (map.get("name") == null || map.get("main") == null)
            throw new IllegalArgumentException("plugin.yml needs a name and a main class");
        this.name = String.valueOf(map.get("name"));
        this.main = String.valueOf(map.get("main"));
        // So an absent version reads as the string null.
        this.version = String.valueOf(map.get("version"));
        if (map.get("author") != null) authors.add(String.valueOf(map.get("author")));
        addAll(authors, map.get("authors"));
        addAll(depend, map.get("depend"));
        addAll(softDepend, map.get("softdepend"));
    }

    private static void addAll(List<String> list, Object value) {
        if (value instanceof List) {
            for (Object entry : (List<?>) value) list.add(String.valueOf(entry));
        } else if (value != null) {
            list.add(String.valueOf(value));
        }
    }

    public String getName() {
        return name;
    }

    public String getMain() {
        return main;
    }

    public String getVersion() {
        return version;
    }

    public List<String> getAuthors() {
        return authors;
    }

    public List<String> getDepend() {
        return depend;
    }

    public List<String> getSoftDepend() {
        return softDepend;
    }

    public String getFullName() {
        return name + " v" + version;
    }
}
