package com.selnebex.bettersocial.utils;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Builds the player heads of the menus.
 */
public class ItemUtils {

    /**
     * PLAYER_HEAD from 1.13, the skull item with damage 3 before.
     */
    public static ItemStack getCleanHead() {
        if(AlonsoUtils.serverVersion.isNewerEqualThanV1_13()) {
            return new ItemStack(Material.valueOf("PLAYER_HEAD"));
        }
        return new ItemStack(Material.valueOf("SKULL_ITEM"), 1, (short) 3);
    }

    /**
     * A head with the display name, the lore (null for none) and the base64 skin texture, put on
     * the head through the game profile that the server keeps in the skull meta. An empty texture
     * gives a plain head.
     */
    public static ItemStack buildHead(String displayname, List<String> lore, String texture) {
        ItemStack head = getCleanHead();
        SkullMeta skullMeta = (SkullMeta) head.getItemMeta();
        skullMeta.setDisplayName(displayname);
        if(lore != null) skullMeta.setLore(lore);
        if(texture != null && !texture.isEmpty()) {
            try {
                Class<?> gameProfileClass = Class.forName("com.mojang.authlib.GameProfile");
                Class<?> propertyClass = Class.forName("com.mojang.authlib.properties.Property");
                // The same texture gives the same profile id, so equal heads stack.
                Object profile = gameProfileClass.getConstructor(UUID.class, String.class)
                        .newInstance(UUID.nameUUIDFromBytes(texture.getBytes(StandardCharsets.UTF_8)), null);
                Object properties = gameProfileClass.getMethod("getProperties").invoke(profile);
                properties.getClass().getMethod("put", Object.class, Object.class)
                        .invoke(properties, "textures", propertyClass.getConstructor(String.class, String.class).newInstance("textures", texture));
                Field profileField = skullMeta.getClass().getDeclaredField("profile");
                profileField.setAccessible(true);
                profileField.set(skullMeta, profile);
            }catch(Throwable e) {
                LocalUtils.loge("Couldn't put the texture on a head: " + e);
            }
        }
        head.setItemMeta(skullMeta);
        return head;
    }
}
