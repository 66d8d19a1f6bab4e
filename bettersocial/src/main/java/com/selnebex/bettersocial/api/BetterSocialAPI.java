package com.selnebex.bettersocial.api;

import com.selnebex.bettersocial.BetterSocial;
import com.selnebex.bettersocial.others.PlayerData;
import com.selnebex.bettersocial.others.SocialData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

/**
 * This class is used for API method.<br>
 * Not thread-safe, may add delay or freeze your server
 */
public class BetterSocialAPI {

	/**
	 * This displays the available social media for using in the plugin.
	 * Not thread-safe, may add delay or freeze your server..
	 *
	 * @return the list of social media which can be linked to everyone
	 */
	public static List<String> getAvailableSocial() {
		// A new list is built from the key set, so callers can change it without touching the
		// plugin's media map.
		return new ArrayList<>(BetterSocial.getInstance().getMediaDataMap().keySet());
	}
	
	/**
	 * <b>Not thread-safe, may add delay or freeze your server..</b><br><br>
	 * <b>The player must be connected..</b><br><br>
	 * This checks if the player has linked the social media from the list.
	 *
	 * @param uuid The UUID of the target.
	 * @param socialIdentifier the social identifier to check.
	 * @return true if the target has this media linked or false if it doesn't.
	 */
	public static boolean hasSocialLinked(UUID uuid, String socialIdentifier) {
		// Only players held in the in-memory data map count; an unknown or offline UUID gives
		// false and the database is not queried.
		if(BetterSocial.getInstance().getDataMap().containsKey(uuid)) {
			PlayerData playerData = BetterSocial.getInstance().getDataMap().get(uuid);
			return playerData.getSocialDataMap().containsKey(socialIdentifier);
		}else {
			return false;
		}
	}
	
	/**
	 * <b>Not thread-safe, may add delay or freeze your server..</b><br><br>
	 * <b>The player must be connected..</b><br><br>
	 * This checks if the player has linked at least on social media from the list.
	 *
	 * @param uuid The UUID of the target.
	 * @return true if the target has at least one social media linked or false if it doesn't.
	 */
	public static boolean hasSocialLinked(UUID uuid) {
		if(BetterSocial.getInstance().getDataMap().containsKey(uuid)) {
			PlayerData playerData = BetterSocial.getInstance().getDataMap().get(uuid);
			// An empty social map means nothing is linked; one entry is enough for true.
			return playerData.getSocialDataMap().size() != 0;
		}else {
			return false;
		}
	}
	
	/**
	 * <b>Check the connection listener for an answer if you want to know if every player in the database is here.</b><br>
	 * Thread-safe<br><br>
	 * <b>The player could be in the database but offline.</b><br><br>
	 * Checks if this UUID is registered in database or not.
	 *
	 * @param uuid The UUID of the target
	 * @return false or true depending if the target is registered or not
	 */
	public static boolean isRegistered(UUID uuid) {
		return BetterSocial.getInstance().connectionListener.isRegistered(uuid);
	}
	
	/**
	 * <b>Check the connection listener for an answer if you want to know if every player in the database is here.</b><br>
	 * Thread-safe<br><br>
	 * <b>The player could be in the database but offline.</b><br><br>
	 * Checks if this playername is registered in database or not.
	 *
	 * @param playername The playername of the target
	 * @return false or true depending if the target is registered or not
	 */
	public static boolean isRegistered(String playername) {
		return BetterSocial.getInstance().connectionListener.isRegistered(playername);
	}
	
	/**
	 * <b>Will return the data we have in memory if we have it</b><br>
	 * Not thread-safe if checkDatabase is true<br><br>
	 * First, we check in memory, then if checkDatabase is true, we will check in database.
	 *
	 * @param uuid The UUID of the target
	 * @param checkDatabase If the target is not connected, check in the database.
	 * @return A HashMap containing SocialIdentifier as string and value as string.
	 */
	@Nullable
	public static HashMap<String, String> getLinkedSocial(UUID uuid, boolean checkDatabase){
		// Memory is checked first, so the database is consulted only for players not loaded.
		if(BetterSocial.getInstance().getDataMap().containsKey(uuid)) {
			PlayerData playerData = BetterSocial.getInstance().getDataMap().get(uuid);
			HashMap<String,String> map = new HashMap<>();
			for(Map.Entry<String,SocialData> entry : playerData.getSocialDataMap().entrySet()) {
				// Each SocialData is reduced to its string value, so the returned map is a new map
				// holding only identifier and value strings.
				map.put(entry.getKey(), entry.getValue().getValue());
			}
			return map;
		}else {
			if(checkDatabase) {
				// Reached only when the UUID is not in memory; the result is whatever the
				// connection listener returns.
				return BetterSocial.getInstance().connectionListener.getLinkedSocial(uuid);
			}
		}
		// Null, not an empty map, when the player is not in memory and checkDatabase is false;
		// callers must check for null.
		return null;
	}
}
