/*
 * Holds one player's linked social entries together with their name and UUID, plus a modified flag
 * that shows unsaved changes. The constructor marks the data modified when the stored name differs
 * from the online player's current name. markModified and markUpdated set and clear the flag, and
 * isModified reports it.
 */
package com.selnebex.bettersocial.others;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.entity.Player;

public class PlayerData {
    
    private Player player;
    private String playername;
    private UUID uuid;
    private HashMap<String,SocialData> socialDataMap;
    
    //Save changes
    private boolean modified = false;
    
    public PlayerData(Player player,String playername,UUID uuid,HashMap<String,SocialData> socialDataMap) {
        this.player = player;
        this.playername = playername;
        // The player is null when the data is built without an online player, and then the stored
        // name is kept as given.
        if (player != null && !this.playername.equals(player.getName())) {
            this.playername = player.getName();
            // Flags the renamed entry so that the new name is written back when changes are saved.
            markModified();
        }
        this.uuid = uuid;
        this.socialDataMap = socialDataMap;
    }

    public Player getPlayer() {
        return player;
    }

    public String getPlayername() {
        return playername;
    }

    public UUID getUuid() {
        return uuid;
    }

    /**
     * Returns the map itself, so callers that add or remove entries change this player's data
     * directly.
     */
    public HashMap<String,SocialData> getSocialDataMap() {
        return socialDataMap;
    }

    public void markModified() {
        modified = true;
    }
    
    public void markUpdated() {
        this.modified = false;
    }
    
    public boolean isModified() {
        return modified;
    }
}
