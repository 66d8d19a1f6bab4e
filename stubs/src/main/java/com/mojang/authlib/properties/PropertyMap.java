// Stand-in of com.mojang.authlib.properties.PropertyMap (the server's account library): profile properties, several per name.
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PropertyMap {
    private final Map<String, List<Property>> properties = new LinkedHashMap<>();

    /** Adds a Property under a name; Object parameters as a plugin finds it by reflection. */
    public boolean put(Object name, Object property) {
        return properties.computeIfAbsent((String) name, key -> new ArrayList<>()).add((Property) property);
    }

    public Collection<Property> get(Object name) {
        return Collections.unmodifiableList(properties.getOrDefault(name, Collections.emptyList()));
    }
}
