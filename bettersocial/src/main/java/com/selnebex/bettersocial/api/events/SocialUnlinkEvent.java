package com.selnebex.bettersocial.api.events;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * The SocialUnlinkEvent will be triggered when the player is about to unlink a social media profile.<br>
 * Thread-safe.
 *
 */
public class SocialUnlinkEvent extends PlayerEvent {

	/**
	 * Shared static HandlerList, as Bukkit requires for every event class.
	 */
	private static final HandlerList HANDLERS_LIST = new HandlerList();

	/**
	 * This event does not implement Cancellable, so listeners can observe an unlink but cannot
	 * stop it.
	 */
	private String socialIdentifier;
	private String value;
    /**
     * Creates the event.
     *
     * @param player The Player.
     * @param socialIdentifier the identifier such as "youtube".
     * @param value the value such as "ExampleDev".
     */
    public SocialUnlinkEvent(Player player, String socialIdentifier, String value) {
        super(player);
        this.socialIdentifier = socialIdentifier;
        this.value = value;
    }
    
    /**
     * Get the social identifier such as "youtube".
     *
     * @return the social identifier.
     */
    public String getSocialIdentifier() {
    	return socialIdentifier;
    }
    
    /**
     * Get the linked value such as "ExampleDev".
     *
     * @return the value we are unlinking.
     */
    public String getValue() {
    	return value;
    }
    
    /**
     * @return the HandlerList of the event.
     */
    public HandlerList getHandlers() {
        return HANDLERS_LIST;
    }

    /**
     * @return the HandlerList of the event.
     */
    public static HandlerList getHandlerList() {
        return HANDLERS_LIST;
    }
}
