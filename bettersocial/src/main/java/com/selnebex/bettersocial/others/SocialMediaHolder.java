/*
 * Acts as the holder of a social-media inventory and carries who owns the shown data and whether
 * it is the viewer's own. One constructor leaves playerData null and sets type 0; the other stores
 * a PlayerData and sets type 1.
 */
package com.selnebex.bettersocial.others;

import java.util.UUID;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class SocialMediaHolder implements InventoryHolder {
    
    private int type;
    private boolean ownData;
    private String ownerName;
    private UUID ownerUUID;
    private PlayerData playerData;
    
    public SocialMediaHolder(boolean ownData,String ownerName,UUID ownerUUID) {
        this.type = 0;
        this.ownData = ownData;
        this.ownerName = ownerName;
        this.ownerUUID = ownerUUID;
        // Callers must check getType or test for null before using getPlayerData on a type 0
        // holder.
        this.playerData = null;
    }
    
    public SocialMediaHolder(boolean ownData,String ownerName,UUID ownerUUID,PlayerData playerData) {
        this.type = 1;
        this.ownData = ownData;
        this.ownerName = ownerName;
        this.ownerUUID = ownerUUID;
        this.playerData = playerData;
    }
    
    //0 - created without player data
    //1 - created with player data
    public int getType() {
        return type;
    }
    
    public boolean isOwnData() {
        return ownData;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public PlayerData getPlayerData() {
        return playerData;
    }

    @Override
    public Inventory getInventory() {
        // The holder keeps no inventory reference, so this always returns null.
        return null;
    }
}
