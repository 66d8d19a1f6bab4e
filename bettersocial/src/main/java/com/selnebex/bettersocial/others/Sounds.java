/*
 * Names each sound the plugin plays under three server eras and picks the right name for the
 * running version at call time. getSound compares the stored server version against 1.9 and 1.13
 * and resolves the chosen name to a Sound.
 */
package com.selnebex.bettersocial.others;

import com.selnebex.bettersocial.utils.AlonsoUtils;
import com.selnebex.bettersocial.utils.AlonsoUtils.ServerVersion;

import org.bukkit.Sound;

/**
 * The plugin's sounds by their 1.8 name, the name from 1.9 and the name from 1.13.
 */
public enum Sounds {
    PICKUP("ITEM_PICKUP", "ENTITY_ITEM_PICKUP", "ENTITY_ITEM_PICKUP"),
    ANVIL_LAND("ANVIL_LAND", "BLOCK_ANVIL_LAND", "BLOCK_ANVIL_LAND"),
    EXP_ORB("ORB_PICKUP", "ENTITY_EXPERIENCE_ORB_PICKUP", "ENTITY_EXPERIENCE_ORB_PICKUP"),
    ITEM_BREAK("ITEM_BREAK", "ENTITY_ITEM_BREAK", "ENTITY_ITEM_BREAK"),
    CLICK_ON("CLICK", "BLOCK_WOOD_BUTTON_CLICK_ON", "BLOCK_WOODEN_BUTTON_CLICK_ON"),
    VILLAGER_IDLE("VILLAGER_IDLE", "ENTITY_VILLAGER_AMBIENT", "ENTITY_VILLAGER_AMBIENT"),
    LEVEL_UP("LEVEL_UP", "ENTITY_PLAYER_LEVELUP", "ENTITY_PLAYER_LEVELUP");

    private final String legacyName, v1_9Name, v1_13Name;

    Sounds(String legacyName, String v1_9Name, String v1_13Name) {
        this.legacyName = legacyName;
        this.v1_9Name = v1_9Name;
        this.v1_13Name = v1_13Name;
    }

    /**
     * The sound of the running server.
     */
    public Sound getSound() {
        ServerVersion version = AlonsoUtils.serverVersion;
        // On a 1.12 server, 1.12 is not older than 1.9 but is older than 1.13, so CLICK_ON
        // resolves to BLOCK_WOOD_BUTTON_CLICK_ON. valueOf throws when the server has no sound of
        // that name.
        return Sound.valueOf(version.isOlderThan(ServerVersion.v1_9) ? legacyName : version.isOlderThan(ServerVersion.v1_13) ? v1_9Name : v1_13Name);
    }
}
