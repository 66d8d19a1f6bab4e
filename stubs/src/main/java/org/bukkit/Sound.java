// Stand-in of org.bukkit.Sound (Spigot 1.19.4 API): the 1.19 sound names the plugin plays.
package org.bukkit;

public enum Sound {
    BLOCK_ANVIL_LAND,
    BLOCK_CHEST_OPEN,
    BLOCK_WOODEN_BUTTON_CLICK_ON,
    ENTITY_EXPERIENCE_ORB_PICKUP,
    ENTITY_ITEM_BREAK,
    ENTITY_ITEM_PICKUP,
    ENTITY_PLAYER_LEVELUP,
    ENTITY_VILLAGER_AMBIENT
}
