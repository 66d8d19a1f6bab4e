/*
 * Keeps the plugin's per-player data map in step with the database across joins and quits. A join
 * schedules loadPlayer on an async thread, at once or after loadDataDelay ticks, and loadPlayer
 * either builds PlayerData from the player's row or inserts a new row through registerPlayer. On
 * quit, the LOWEST handler cancels any pending load and selection and schedules an async save of
 * modified data, and the MONITOR handler, which runs after it, drops the cache entry. The
 * uuid-based methods branch on mysqlEnabled: with MySQL the connection closes with the try block,
 * otherwise only the statement does and the connection is left open.
 */
package com.selnebex.bettersocial.listeners;

import com.selnebex.bettersocial.BetterSocial;
import com.selnebex.bettersocial.api.events.PlayerRegisterEvent;
import com.selnebex.bettersocial.others.MediaData;
import com.selnebex.bettersocial.others.PlayerData;
import com.selnebex.bettersocial.others.SelectingData;
import com.selnebex.bettersocial.others.SocialData;
import com.selnebex.bettersocial.utils.LocalUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitTask;

public class ConnectionListener implements Listener {
	
	private BetterSocial plugin;
	/**
	 * Pending delayed load tasks by player UUID; concurrent because the async task removes its own
	 * entry while main-thread handlers read and replace entries.
	 */
	private Map<UUID,BukkitTask> loadingProcess = new ConcurrentHashMap<>();
	
	public ConnectionListener(BetterSocial plugin) {
		this.plugin=plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		reloadMessages();
	}
	
	public void reloadMessages() {}
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void onJoin(PlayerJoinEvent e) {
		// A delay of 0 loads at once; any other value waits that many ticks. The isOnline check
		// skips players who left before the task ran.
		if(plugin.loadDataDelay==0) {
			Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
				if(e.getPlayer().isOnline())
					loadPlayer(e.getPlayer());
			});
		}else {
			// A rejoin before the earlier delayed load ran cancels it, so normally one load is
			// pending per player.
			if(loadingProcess.containsKey(e.getPlayer().getUniqueId()))
				loadingProcess.remove(e.getPlayer().getUniqueId()).cancel();
			loadingProcess.put(e.getPlayer().getUniqueId(), Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, () -> {
				if(e.getPlayer().isOnline())
					loadPlayer(e.getPlayer());
				// The finished task removes its entry so the map tracks only pending loads.
				loadingProcess.remove(e.getPlayer().getUniqueId());
			}, plugin.loadDataDelay));
			
		}
	}
	
	/**
	 * LOWEST priority runs this before the other quit handlers, including the MONITOR one below
	 * that removes the cache entry, so the data is still present here.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void onQuit(PlayerQuitEvent e) {
		if(loadingProcess.containsKey(e.getPlayer().getUniqueId()))
			loadingProcess.remove(e.getPlayer().getUniqueId()).cancel();
		//Cancel plugin selection process
		if(plugin.getSelectingMap().containsKey(e.getPlayer().getUniqueId())) {
			// Both the timeout task and the conversation are cancelled before the entry is
			// removed, so neither acts on the player after they leave.
			SelectingData selectingData = plugin.getSelectingMap().get(e.getPlayer().getUniqueId());
			selectingData.cancelTask();
			//If is conversing we close the conversation
			selectingData.cancelConversation();
			plugin.getSelectingMap().remove(e.getPlayer().getUniqueId());
		}
		if(plugin.getDataMap().containsKey(e.getPlayer().getUniqueId())) {
			PlayerData playerData = plugin.getDataMap().get(e.getPlayer().getUniqueId());
			// Only modified data is saved; the async save holds the reference taken here, so it
			// still has the data after onQuitRemove drops it from the map.
			if(playerData.isModified()) {
				Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
					saveData(playerData);
				});
			}
		}
	}
	
	@EventHandler(priority = EventPriority.MONITOR)
	public void onQuitRemove(PlayerQuitEvent e) {
		// MONITOR runs last among quit handlers, after onQuit has taken its reference.
		plugin.getDataMap().remove(e.getPlayer().getUniqueId());
	}
	
	/**
	 * Runs off the main thread when called from onJoin. Each key of the media map names a column
	 * in the row; an empty value means not linked and is left out, so PlayerData holds only linked
	 * media. Any failure, such as a missing column, is logged and leaves the player without cached
	 * data.
	 */
	public void loadPlayer(Player player) {
		if(plugin.mysqlEnabled) {
			try(Connection connection = plugin.getDatabase().getConnection(false) ){
				PreparedStatement preparedStatement = connection.prepareStatement("SELECT * FROM "+plugin.getDatabase().getTable()+" WHERE uuid=?");
				preparedStatement.setString(1, player.getUniqueId().toString());
				ResultSet resultSet = preparedStatement.executeQuery();
				if(resultSet.next()) {
					HashMap<String,SocialData> socialDataMap = new HashMap<>();
					for(String mediaIdentifier : plugin.getMediaDataMap().keySet()) {
						String mediaValue = resultSet.getString(mediaIdentifier);
						if(!mediaValue.isEmpty())
							socialDataMap.put(mediaIdentifier, new SocialData(mediaValue));
					}
					// The UUID stored in PlayerData comes from the row's uuid column, which the
					// query matched against the player's own UUID.
					PlayerData playerData = new PlayerData(player,player.getName(),UUID.fromString(resultSet.getString("uuid")),socialDataMap);
					plugin.getDataMap().put(player.getUniqueId(), playerData);
				}else{
					// No row means a first join: registerPlayer inserts one and caches empty data.
					registerPlayer(player);
				}
			} catch (Throwable e) {
				LocalUtils.logp("&cCouldn't load player '"+player.getName()+"' from database!");
				e.printStackTrace();
			}
		}else {
			try(PreparedStatement preparedStatement = plugin.getDatabase().getConnection(false).prepareStatement("SELECT * FROM "+plugin.getDatabase().getTable()+" WHERE uuid=?")) {
				preparedStatement.setString(1, player.getUniqueId().toString());
				ResultSet resultSet = preparedStatement.executeQuery();
				if(resultSet.next()) {
					HashMap<String,SocialData> socialDataMap = new HashMap<>();
					for(String mediaIdentifier : plugin.getMediaDataMap().keySet()) {
						String mediaValue = resultSet.getString(mediaIdentifier);
						if(!mediaValue.isEmpty())
							socialDataMap.put(mediaIdentifier, new SocialData(mediaValue));
					}
					PlayerData playerData = new PlayerData(player,player.getName(),UUID.fromString(resultSet.getString("uuid")),socialDataMap);
					plugin.getDataMap().put(player.getUniqueId(), playerData);
				}else{
					registerPlayer(player);
				}
			} catch (Throwable e) {
				LocalUtils.logp("&cCouldn't load player '"+player.getName()+"' from database!");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Inserts only playername and uuid; the media columns get whatever the table supplies. Empty
	 * PlayerData is cached once the insert succeeds, and PlayerRegisterEvent is fired on the main
	 * thread through runTask because this method runs on the async load thread.
	 */
	private void registerPlayer(Player p) {
		if(plugin.mysqlEnabled) {
			try(Connection connection = plugin.getDatabase().getConnection(false)) {
				PreparedStatement preparedStatement = connection.prepareStatement("INSERT INTO "+plugin.getDatabase().getTable()+" (playername,uuid) VALUES (?,?)");
				preparedStatement.setString(1, p.getName());
				preparedStatement.setString(2, p.getUniqueId().toString());
				preparedStatement.execute();
				plugin.getDataMap().put(p.getUniqueId(), new PlayerData(p, p.getName(), p.getUniqueId(),new HashMap<>()));
				Bukkit.getScheduler().runTask(plugin, () -> {
					PlayerRegisterEvent playerRegisterEvent = new PlayerRegisterEvent(p);
					plugin.getServer().getPluginManager().callEvent(playerRegisterEvent);
				});
				// Success is logged only in debug mode; failures are always logged.
				if(plugin.debugMode)
					LocalUtils.logp("&aSuccessfully registered player '" + p.getName() + "' in database!");
			} catch (Throwable e) {
				LocalUtils.logp("&cCouldn't register player '" + p.getName() + "' in database!");
				e.printStackTrace();
			}
		}else {
			try(PreparedStatement preparedStatement = plugin.getDatabase().getConnection(false).prepareStatement("INSERT INTO "+plugin.getDatabase().getTable()+" (playername,uuid) VALUES (?,?)")) {
				preparedStatement.setString(1, p.getName());
				preparedStatement.setString(2, p.getUniqueId().toString());
				preparedStatement.execute();
				plugin.getDataMap().put(p.getUniqueId(), new PlayerData(p, p.getName(), p.getUniqueId(),new HashMap<>()));
				Bukkit.getScheduler().runTask(plugin, () -> {
					PlayerRegisterEvent playerRegisterEvent = new PlayerRegisterEvent(p);
					plugin.getServer().getPluginManager().callEvent(playerRegisterEvent);
				});
				if(plugin.debugMode)
					LocalUtils.logp("&aSuccessfully registered player '" + p.getName() + "' in database!");
			} catch (Throwable e) {
				LocalUtils.logp("&cCouldn't register player '" + p.getName() + "' in database!");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds one UPDATE for the name and every configured media column. With media keys a and b
	 * the SQL is "UPDATE <table> SET playername=?,a=?,b=? WHERE uuid=?": parameter 1 is the name,
	 * 2 and 3 the values, 4 the UUID. With no media the clause is just playername=? and the UUID
	 * goes to parameter 2. Column names and parameters come from two walks over the same map, so
	 * their orders match while the map is unchanged between them.
	 */
	public void saveData(PlayerData playerData) {
		if(plugin.mysqlEnabled) {
			try(Connection connection = plugin.getDatabase().getConnection(false)){
				String query = plugin.getMediaDataMap().size()==0 ? "" :
					plugin.getMediaDataMap().keySet().stream().map(line -> line+"=?").collect(Collectors.joining(","));
				PreparedStatement preparedStatement = connection.prepareStatement("UPDATE "+plugin.getDatabase().getTable()+" SET playername=?"+(query.length()==0 ? "" : ","
						+query)+" WHERE uuid=?");
				preparedStatement.setString(1, playerData.getPlayername());
				int slot = 2;
				for (Map.Entry<String, MediaData> entry : plugin.getMediaDataMap().entrySet()) {
					if (playerData.getSocialDataMap().containsKey(entry.getKey())) {
						SocialData socialData = playerData.getSocialDataMap().get(entry.getKey());
						preparedStatement.setString(slot,socialData.getValue());
					} else {
						// Unlinked media are written as an empty string, the value loadPlayer
						// treats as not linked, so a removed link reads back as absent.
						preparedStatement.setString(slot,"");
					}
					slot++;
				}
				preparedStatement.setString(slot,playerData.getUuid().toString());
				preparedStatement.executeUpdate();
				// Cleared only after the update succeeds; on failure the data stays marked
				// modified.
				playerData.markUpdated();
				if(plugin.debugMode)
					LocalUtils.logp("&aSuccessfully saved player '" + playerData.getPlayername() + "' in database!");
			} catch (Throwable e) {
				LocalUtils.logp("&cCouldn't save player '" + playerData.getPlayername() + "' in database!");
				e.printStackTrace();
			}
		}else {
			String query = plugin.getMediaDataMap().size()==0 ? "" : plugin.getMediaDataMap().keySet().stream().map(line -> line+"=?").collect(Collectors.joining(","));
			try(PreparedStatement preparedStatement = plugin.getDatabase().getConnection(false)
						.prepareStatement("UPDATE "+plugin.getDatabase().getTable()+" SET playername=?"+(query.length()==0 ? "" : ","
								+query)+" WHERE uuid=?")) {
				preparedStatement.setString(1, playerData.getPlayername());
				int slot = 2;
				for (Map.Entry<String, MediaData> entry : plugin.getMediaDataMap().entrySet()) {
					if (playerData.getSocialDataMap().containsKey(entry.getKey())) {
						SocialData socialData = playerData.getSocialDataMap().get(entry.getKey());
						preparedStatement.setString(slot,socialData.getValue());
					} else {
						preparedStatement.setString(slot,"");
					}
					slot++;
				}
				preparedStatement.setString(slot,playerData.getUuid().toString());
				preparedStatement.executeUpdate();
				playerData.markUpdated();
				if(plugin.debugMode)
					LocalUtils.logp("&aSuccessfully saved player '" + playerData.getPlayername() + "' in database!");
			} catch (Throwable e) {
				LocalUtils.logp("&cCouldn't save player '" + playerData.getPlayername() + "' in database!");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * True when a row exists for the UUID; any error is printed and reported as false, the same as
	 * not registered.
	 */
	public boolean isRegistered(UUID uuid) {
		if(plugin.mysqlEnabled) {
			try(Connection connection = plugin.getDatabase().getConnection(false)){
				PreparedStatement preparedStatement = connection.prepareStatement("SELECT * FROM "+plugin.getDatabase().getTable()+" WHERE uuid=?");
				preparedStatement.setString(1, uuid.toString());
				ResultSet resultSet = preparedStatement.executeQuery();
				return resultSet.next();
			}catch (Throwable e) {
				e.printStackTrace();
			}
			return false;
		}else {
			try(PreparedStatement preparedStatement = plugin.getDatabase().getConnection(false).prepareStatement("SELECT * FROM "+plugin.getDatabase().getTable()+" WHERE uuid=?")) {
				preparedStatement.setString(1, uuid.toString());
				ResultSet resultSet = preparedStatement.executeQuery();
				return resultSet.next();
			}catch (Throwable e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Matches the name case-insensitively through the COLLATE clause; since the name is used as a
	 * LIKE pattern, % and _ in it act as wildcards. Uses the no-argument getConnection and does
	 * not branch on mysqlEnabled.
	 */
	public boolean isRegistered(String playername) {
		try(PreparedStatement preparedStatement = plugin.getDatabase().getConnection().prepareStatement("SELECT * FROM "+plugin.getDatabase().getTable()+" WHERE playername COLLATE UTF8_GENERAL_CI LIKE ?")) {
			preparedStatement.setString(1, playername);
			ResultSet resultSet = preparedStatement.executeQuery();
			return resultSet.next();
		}catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}
    
	/**
	 * Reads stored links without touching the cache: returns identifier to value for non-empty
	 * columns, an empty map when the row has none, and null when there is no row or the query
	 * fails.
	 */
	public HashMap<String,String> getLinkedSocial(UUID uuid){
		try(PreparedStatement preparedStatement = plugin.getDatabase().getConnection().prepareStatement("SELECT * FROM "+plugin.getDatabase().getTable()+" WHERE uuid=?")) {
			preparedStatement.setString(1, uuid.toString());
			ResultSet resultSet = preparedStatement.executeQuery();
			if(resultSet.next()) {
				HashMap<String,String> map = new HashMap<>();
				for(String socialIdentifier : plugin.getMediaDataMap().keySet()) {
					String value = resultSet.getString(socialIdentifier);
					if(!value.isEmpty())
						map.put(socialIdentifier, value);
				}
				return map;
			}
		}catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

}
