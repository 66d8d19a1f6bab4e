// Stand-in of org.bukkit.Material (Spigot 1.19.4 API): the flattened item names the plugin and its config use.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, ARROW, BARRIER, BOOK, GLASS_BOTTLE, PAPER, PLAYER_HEAD,
    BLACK_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE, GREEN_STAINED_GLASS_PANE, BROWN_STAINED_GLASS_PANE,
    BLUE_STAINED_GLASS_PANE, PURPLE_STAINED_GLASS_PANE, CYAN_STAINED_GLASS_PANE, LIGHT_GRAY_STAINED_GLASS_PANE,
    GRAY_STAINED_GLASS_PANE, PINK_STAINED_GLASS_PANE, LIME_STAINED_GLASS_PANE, YELLOW_STAINED_GLASS_PANE,
    LIGHT_BLUE_STAINED_GLASS_PANE, MAGENTA_STAINED_GLASS_PANE, ORANGE_STAINED_GLASS_PANE, WHITE_STAINED_GLASS_PANE;

    /** The material of a name, case ignored, spaces and dashes read as '_'; null when there is none. */
    public static Material matchMaterial(String name) {
        if (name == null) return null;
        String key = name.trim().toUpperCase(Locale.ROOT).replaceAll("[ -]", "_");
        if (key.startsWith("MINECRAFT:")) key = key.substring("MINECRAFT:".length());
        for (Material material : values()) {
            if (material.name().equals(key)) return material;
        }
        return null;
    }
}
