package com.selnebex.bettersocial.api.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * The SocialLinkEvent will be triggered when the player is about to link a new social media profile.<br>
 * Thread-safe.
 *
 */
public class SocialLinkEvent extends PlayerEvent implements Cancellable {

	/**
	 * Shared static HandlerList, as Bukkit requires for every event class.
	 */
	private static final HandlerList HANDLERS_LIST = new HandlerList();

	private String socialIdentifier;
	private String value;
	/**
	 * Starts false; listeners change it through setCancelled and the code firing the event reads
	 * it back afterwards.
	 */
	private boolean cancelled = false;
    /**
     * Creates the event.
     *
     * @param player The Player.
     * @param socialIdentifier the identifier such as "youtube".
     * @param value the value such as "ExampleDev".
     */
    public SocialLinkEvent(Player player, String socialIdentifier, String value) {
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
     * Get the value that the player entered to link such as "ExampleDev".
     *
     * @return the value we are linking.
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

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
