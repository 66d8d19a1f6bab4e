package com.selnebex.bettersocial.listeners;

import com.selnebex.bettersocial.BetterSocial;
import com.selnebex.bettersocial.api.events.PlayerRegisterEvent;
import com.selnebex.bettersocial.others.MediaData;
import com.selnebex.bettersocial.others.PlayerData;
import com.selnebex.bettersocial.others.SelectingData;
import com.selnebex.bettersocial.others.SocialData;
import com.selnebex.bettersocial.utils.LocalUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class ConnectionListener implements Listener {
    private BetterSocial plugin;
    public ConnectionListener(BetterSocial plugin) {
        this.plugin=plugin;
        this.plugin.getServer().getPluginManager().registerEvents(this, this.plugin);
        this.reloadMessages();
    }

    public void reloadMessages() {

    }

    @EventHandler(priority=EventPriority.NORMAL)
    public void onJoin(PlayerJoinEvent e) {
        // Load player data asynchronously
        Bukkit.getScheduler().runTaskAsynchronously(this.plugin,() -> {
            // The database query runs off the main thread. Until it finishes, the player has no
            // entry in the data map.
            this.loadPlayer(e.getPlayer());
        });
    }

    /**
     * LOWEST priority runs this before other quit handlers. A pending input is cancelled, and data
     * is saved only if it was modified.
     */
    @EventHandler(priority=EventPriority.LOWEST)
    public void onQuit(PlayerQuitEvent e) {
        // Save player data here
        if(this.plugin.getSelectingMap().containsKey(e.getPlayer().getUniqueId())) {
            SelectingData data = this.plugin.getSelectingMap().get(e.getPlayer().getUniqueId());
            data.cancelTask();
            data.cancelConversation();
            this.plugin.getSelectingMap().remove(e.getPlayer().getUniqueId());
        }
        if(this.plugin.getDataMap().containsKey(e.getPlayer().getUniqueId())) {
            PlayerData playerData = this.plugin.getDataMap().get(e.getPlayer().getUniqueId());
            if(playerData.isModified()) {
                // The save runs asynchronously on the captured PlayerData object.
                Bukkit.getScheduler().runTaskAsynchronously(this.plugin, () -> {
                    this.saveData(playerData);
                });
            }
        }
    }

    public void loadPlayer(Player player) {
        try {
            // Each media identifier is read as a column of the same name, so every configured
            // identifier needs a matching column.
            PreparedStatement ps = this.plugin.getDatabase().getConnection().prepareStatement("SELECT * FROM "+this.plugin.getDatabase().getTable()+" WHERE uuid=?");
            ps.setString(1, player.getUniqueId().toString());
            ResultSet rs = ps.executeQuery();
            if(rs.next()) {
                HashMap<String, SocialData> dataMap = new HashMap<>();
                for(String identifier : this.plugin.getMediaDataMap().keySet()) {
                    String value = rs.getString(identifier);
                    // An empty string means not linked. This matches saveData, which writes "" for
                    // unlinked media.
                    if(!value.isEmpty()) {
                        dataMap.put(identifier, new SocialData(value));
                    }
                }
                PlayerData playerData = new PlayerData(player, player.getName(), UUID.fromString(rs.getString("uuid")), dataMap);
                this.plugin.getDataMap().put(player.getUniqueId(),playerData);
            } else {
                // If no row exists, the player is inserted as new.
                registerPlayer(player);
            }
        } catch(SQLException ex) {
            LocalUtils.logp("&cCouldn't load player '"+player.getName()+"' from database!");
            ex.printStackTrace();
        }
    }

    private void registerPlayer(Player player) {
        try {
            PreparedStatement ps = this.plugin.getDatabase().getConnection().prepareStatement("INSERT INTO "+this.plugin.getDatabase().getTable()+" (playername,uuid) VALUES (?,?)");
            ps.setString(1, player.getName());
            ps.setString(2, player.getUniqueId().toString());
            ps.execute();
            this.plugin.getDataMap().put(player.getUniqueId(), new PlayerData(player, player.getName(), player.getUniqueId(), new HashMap<>()));
            // registerPlayer is reached from the async load, so the event is handed back to the
            // main thread.
            Bukkit.getScheduler().runTask(this.plugin,() -> {
                PlayerRegisterEvent registerEvent = new PlayerRegisterEvent(player);
                this.plugin.getServer().getPluginManager().callEvent(registerEvent);
            });
            if(this.plugin.debugMode) {
                LocalUtils.logp("&aSuccessfully registered player '"+player.getName()+"' in database!");
            }
        } catch(SQLException ex) {
            LocalUtils.logp("&cCouldn't register player '"+player.getName()+"' in database!");
            ex.printStackTrace();
        }
    }

    public void saveData(PlayerData playerData) {
        try {
            // This builds "x=?,y=?" from the media identifiers, or "" when there are none. With
            // media x and y the statement becomes "SET playername=?,x=?,y=? WHERE uuid=?":
            // parameter 1 is the name, 2 is x, 3 is y and 4 is the uuid.
            String q = ( this.plugin.getMediaDataMap().size() == 0 ? "" : this.plugin.getMediaDataMap().keySet()
                    .stream().map(line -> line + "=?").collect(Collectors.joining(",")) );
            PreparedStatement ps = this.plugin.getDatabase().getConnection().prepareStatement("UPDATE "+this.plugin.getDatabase().getTable()+
                    " SET playername=?"+(q.length()==0?"":","+q)+
                    " WHERE uuid=?");
            ps.setString(1, playerData.getPlayername());
            int slot = 2; // first media column follows playername
            // The same map is iterated here as in the column list above, so parameter order
            // matches column order as long as the map is unchanged between the two.
            for(Map.Entry<String, MediaData> entry : this.plugin.getMediaDataMap().entrySet()) {
                if(playerData.getSocialDataMap().containsKey(entry.getKey())) {
                    SocialData socialData = playerData.getSocialDataMap().get(entry.getKey());
                    ps.setString(slot, socialData.getValue()); // set media value
                } else {
                    ps.setString(slot, ""); // set media value
                }
                slot++;
            }
            ps.setString(slot, playerData.getUuid().toString()); // set the last for UUID
            ps.executeUpdate();
            // The data is marked updated only after the update has run without an exception.
            playerData.markUpdated();
            if(this.plugin.debugMode)
                LocalUtils.logp("&aSuccessfully saved player '"+playerData.getPlayername()+"' in database!");
        } catch (SQLException e) {
            LocalUtils.logp("&cCouldn't save player '"+playerData.getPlayername()+"' in database!");
            e.printStackTrace();
        }
    }

    public boolean isRegistered(UUID uuid) {
        try {
            PreparedStatement ps = this.plugin.getDatabase().getConnection().prepareStatement("SELECT * FROM "+this.plugin.getDatabase().getTable()+" WHERE uuid=?");
            ps.setString(1, uuid.toString());
            ResultSet rs = ps.executeQuery();
            return rs.next();
        }catch(SQLException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public boolean isRegistered(String playername) {
        try {
            // The collation makes the name match case-insensitively.
            PreparedStatement ps = this.plugin.getDatabase().getConnection().prepareStatement("SELECT * FROM "+this.plugin.getDatabase().getTable()+" WHERE playername COLLATE UTF8_GENERAL_CI LIKE ?");
            ps.setString(1, playername);
            ResultSet rs = ps.executeQuery();
            return rs.next();
        }catch(SQLException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null when there is no row or the query fails. Returns an empty map when the row
     * exists but nothing is linked.
     */
    public HashMap<String, String> getLinkedSocial(UUID uuid) {
        try {
            PreparedStatement ps = this.plugin.getDatabase().getConnection().prepareStatement("SELECT * FROM "+this.plugin.getDatabase().getTable()+" WHERE uuid=?");
            ps.setString(1, uuid.toString());
            ResultSet rs = ps.executeQuery();
            if(rs.next()) {
                HashMap<String,String> map = new HashMap<>();
                for(String identifier : this.plugin.getMediaDataMap().keySet()) {
                    String socialMedia = rs.getString(identifier);
                    if(!socialMedia.isEmpty())
                        map.put(identifier, socialMedia);
                }
                return map;
            } else {
                return null;
            }
        }catch(SQLException ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
