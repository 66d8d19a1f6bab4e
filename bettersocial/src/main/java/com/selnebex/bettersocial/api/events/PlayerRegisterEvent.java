package com.selnebex.bettersocial.api.events;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * The PlayerRegisterEvent will be triggered when the player register in the database.<br>
 * Thread-safe.
 *
 */
public class PlayerRegisterEvent extends PlayerEvent {

	/**
	 * Bukkit needs one static HandlerList per event class, returned by both getHandlers and the
	 * static getHandlerList.
	 */
	private static final HandlerList HANDLERS_LIST = new HandlerList();

    /**
     * Creates the event.
     *
     * @param player The Player.
     */
    public PlayerRegisterEvent(Player player) {
        super(player);
    }

    public HandlerList getHandlers() {
        return HANDLERS_LIST;
    }

    /**
     * Bukkit finds this static method by reflection when registering listeners, so it must stay
     * static and public.
     */
    public static HandlerList getHandlerList() {
        return HANDLERS_LIST;
    }
}
