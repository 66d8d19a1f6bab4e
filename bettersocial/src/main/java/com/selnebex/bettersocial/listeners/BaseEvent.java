/*
 * A listener skeleton: the constructor registers the instance with the server's plugin manager and
 * then calls reloadMessages, whose body, like the handler's, is empty.
 */
package com.selnebex.bettersocial.listeners;

import com.selnebex.bettersocial.BetterSocial;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class BaseEvent implements Listener {
    private BetterSocial plugin;
    public BaseEvent(BetterSocial plugin) {
        this.plugin=plugin;
        this.plugin.getServer().getPluginManager().registerEvents(this, this.plugin);
        this.reloadMessages();
    }

    public void reloadMessages() {

    }

    @EventHandler
    public void on() {

    }
}
