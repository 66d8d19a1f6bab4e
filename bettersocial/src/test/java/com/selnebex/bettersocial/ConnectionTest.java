/*
 * Checks what join, quit and shutdown do to a player's data. A first join stores a row of empty
 * values and fires the register event. A later join loads the stored values into the plugin's data
 * map without firing the event. Quit and shutdown write the values back to the SQLite table, each
 * media in its own column. One test restarts the server to show that values survive it.
 */
package com.selnebex.bettersocial;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.selnebex.bettersocial.api.events.PlayerRegisterEvent;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.Test;

class ConnectionTest extends ServerTest {

    public static class Registrations implements Listener {
        /**
         * Holds the name of each player the register event fired for, in order.
         */
        final List<String> names = new ArrayList<>();

        @EventHandler
        public void onRegister(PlayerRegisterEvent e) {
            names.add(e.getPlayer().getName());
        }
    }

    @Test
    void joinRegistersNewPlayersAndLoadsKnownOnes() throws Exception {
        start();
        Registrations registrations = new Registrations();
        Bukkit.getPluginManager().registerEvents(registrations, plugin());
        Player alice = server.join("Alice");
        assertEquals(List.of("Alice"), registrations.names);
        // A new row holds empty strings, not null, for media that are not linked.
        assertEquals("", stored("Alice", "twitter"));
        link("Alice", 10, "twitter.com/alice");
        server.quit("Alice");
        server.stop();
        start();
        // The listener is registered again after the restart, using the plugin that plugin() now
        // returns.
        Bukkit.getPluginManager().registerEvents(registrations, plugin());
        server.join("Alice");
        // There is still only one entry, because Alice already had a row and the second join loads
        // it instead of registering.
        assertEquals(List.of("Alice"), registrations.names);
        // The UUID from the first run still finds Alice's data, which the second join loaded.
        assertEquals("twitter.com/alice", plugin().getDataMap().get(alice.getUniqueId()).getSocialDataMap().get("twitter").getValue());
        writeFromOutside();
    }

    @Test
    void quitCancelsPendingInputSavesEachMediaInItsColumnAndDropsTheData() throws Exception {
        start();
        Player alice = server.join("Alice");
        link("Alice", 15, "alice#1234");
        link("Alice", 11, "instagram.com/alice");
        link("Alice", 14, "twitch.tv/alice");
        server.chat("Alice", "/bettersocial edit");
        // This leaves Alice waiting for chat input for Twitter at the moment she quits.
        server.click("Alice", 10, ClickType.LEFT);
        server.quit("Alice");
        // 2400 ticks is the prompt timeout. No timeout message means quitting cancelled the
        // pending prompt.
        server.waitTicks(2400);
        assertNotSaw("No input received in time.");
        assertFalse(plugin().getDataMap().containsKey(alice.getUniqueId()));
        assertFalse(plugin().getSelectingMap().containsKey(alice.getUniqueId()));
        // The unanswered Twitter prompt stays empty, while the three linked values land in their
        // own columns.
        assertEquals("", stored("Alice", "twitter"));
        assertEquals("instagram.com/alice", stored("Alice", "instagram"));
        assertEquals("", stored("Alice", "youtube"));
        assertEquals("twitch.tv/alice", stored("Alice", "twitch"));
        assertEquals("alice#1234", stored("Alice", "discord"));
    }

    @Test
    void disableClosesMenusAndSavesModifiedData() throws Exception {
        start();
        server.join("Alice");
        link("Alice", 10, "twitter.com/alice");
        server.chat("Alice", "/bettersocial menu");
        server.clearOutput();
        server.stop();
        // Stopping the server closes the menu that was still open.
        assertSaw("[Alice] closes \"Social Media: Alice\"");
        assertSaw("Plugin has been disabled!");
        assertEquals("twitter.com/alice", stored("Alice", "twitter"));
    }
}
