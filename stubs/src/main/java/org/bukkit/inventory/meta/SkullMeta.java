// Stand-in of org.bukkit.inventory.meta.SkullMeta (Spigot 1.19.4 API): a head's owner, kept as a profile as on a server.
package org.bukkit.inventory.meta;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class SkullMeta extends ItemMeta {
    /** The owner and skin; a plugin may set it by reflection. */
    private GameProfile profile;

    public boolean setOwner(String owner) {
        this.profile = owner == null ? null : new GameProfile(null, owner);
        return true;
    }

    public boolean setOwningPlayer(OfflinePlayer owner) {
        this.profile = owner == null ? null : new GameProfile(owner.getUniqueId(), owner.getName());
        return true;
    }

    /** The owner's player by the profile's id, or null without one. */
    public OfflinePlayer getOwningPlayer() {
        return profile == null || profile.getId() == null ? null : Bukkit.getOfflinePlayer(profile.getId());
    }

    @Override
    public SkullMeta clone() {
        return (SkullMeta) super.clone();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(super.toString());
        if (profile != null) {
            if (profile.getName() != null && !profile.getName().isEmpty()) text.append(" owner=").append(profile.getName());
            for (Property texture : profile.getProperties().get("textures")) {
                text.append(" texture=").append(texture.getValue());
                break;
            }
        }
        return text.toString();
    }
}
