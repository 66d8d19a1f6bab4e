// Stand-in of org.bukkit.configuration.ConfigurationSection (Spigot 1.19.4 API): values by dotted path over nested maps.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
    /** Keys in file order; a subsection is a nested map of the same kind. */
    protected final Map<String, Object> map;

    protected ConfigurationSection(Map<String, Object> map) {
        this.map = map;
    }

    public Object get(String path) {
        return get(path, null);
    }

    /** The value at the path (a subsection as a ConfigurationSection), or def when there is none. */
    @SuppressWarnings("unchecked")
    public Object get(String path, Object def) {
        Object current = map;
        for (String key : path.split("\\.", -1)) {
            if (!(current instanceof Map)) return def;
            current = ((Map<String, Object>) current).get(key);
            if (current == null) return def;
        }
        return current instanceof Map ? new ConfigurationSection((Map<String, Object>) current) : current;
    }

    /** Sets the value at the path, creating the sections above it; null removes it. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.", -1);
        Map<String, Object> current = map;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = current.get(keys[i]);
            if (!(child instanceof Map)) {
                if (value == null) return;
                child = new LinkedHashMap<String, Object>();
                current.put(keys[i], child);
            }
            current = (Map<String, Object>) child;
        }
        String last = keys[keys.length - 1];
        if (value == null) current.remove(last);
        else if (value instanceof ConfigurationSection) current.put(last, ((ConfigurationSection) value).map);
        else if (value instanceof Map) current.put(last, section((Map<?, ?>) value));
        else current.put(last, value);
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    /** A scalar as text (a number or boolean too); def when missing or a section or list. */
    public String getString(String path, String def) {
        Object value = get(path);
        return value == null || value instanceof ConfigurationSection || value instanceof List ? def : String.valueOf(value);
    }

    public int getInt(String path) {
        return getInt(path, 0);
    }

    public int getInt(String path, int def) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    /** Each non-null entry of the list as text; an empty list when missing or not a list. */
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object entry : (List<?>) value) if (entry != null) list.add(String.valueOf(entry));
        }
        return list;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    /** The keys in file order; deep adds the dotted paths of everything below. */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        collectKeys(map, "", deep, keys);
        return keys;
    }

    @SuppressWarnings("unchecked")
    private static void collectKeys(Map<String, Object> section, String prefix, boolean deep, Set<String> keys) {
        for (Map.Entry<String, Object> entry : section.entrySet()) {
            keys.add(prefix + entry.getKey());
            if (deep && entry.getValue() instanceof Map)
                collectKeys((Map<String, Object>) entry.getValue(), prefix + entry.getKey() + ".", true, keys);
        }
    }

    /** A copy of a loaded map with text keys, subsections converted likewise. */
    protected static Map<String, Object> section(Map<?, ?> raw) {
        Map<String, Object> section = new LinkedHashMap<>();
        raw.forEach((key, value) -> section.put(String.valueOf(key), value instanceof Map ? section((Map<?, ?>) value) : value));
        return section;
    }
}
