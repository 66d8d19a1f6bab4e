/*
 * Checks the plugin's PlaceholderAPI expansion. It covers the value, status and check placeholders
 * for each media, the linked count, and the version and developer, resolved both in a join
 * listener and through the papi parse console command. It also checks that the visit menu's head
 * and back items run their texts through it. Placeholders naming an unknown media are left as
 * written.
 */
package com.selnebex.bettersocial;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.junit.jupiter.api.Test;

/**
 * With PlaceholderAPI. The hook is decided once per JVM, so the tests without it are in
 * NoPlaceholderApiTest.
 */
class PlaceholderTest extends ServerTest {

    public static class JoinMessage implements Listener {
        /**
         * Holds the text resolved on the last join, and is null until a player joins.
         */
        String text;

        @EventHandler
        public void onJoin(PlayerJoinEvent e) {
            // This is resolved while the join event runs, before anything is linked.
            text = PlaceholderAPI.setPlaceholders(e.getPlayer(), "%bettersocial_value_twitter% %bettersocial_status_twitter% %bettersocial_check_twitter%");
        }
    }

    @Test
    void placeholdersAnswerForTheAskingPlayer() {
        start();
        JoinMessage joinMessage = new JoinMessage();
        Bukkit.getPluginManager().registerEvents(joinMessage, plugin());
        server.join("Alice");
        // Colour codes are stripped so only the answers are compared.
        assertEquals("None Not linked false", ChatColor.stripColor(joinMessage.text));
        link("Alice", 10, "twitter.com/alice");
        server.clearOutput();
        server.console("papi parse Alice %bettersocial_value_twitter% %bettersocial_value_youtube% %bettersocial_status_twitter% %bettersocial_status_twitch%"
                + " %bettersocial_check_twitter% %bettersocial_check_discord% %bettersocial_linked_amount% %bettersocial_version% %bettersocial_developer% %bettersocial_value_nothing%");
        // value_nothing names no media, so it stays unresolved. linked_amount counts only the one
        // Twitter link.
        assertSaw("twitter.com/alice None Linked Not linked true false 1 1.0.0 ExampleDeveloper %bettersocial_value_nothing%");
    }

    @Test
    void headAndBackItemsResolvePlaceholders() throws Exception {
        configure("config.yml", "Items.Player.Online.Displayname", "{PLAYER} has %bettersocial_linked_amount%",
                "Items.Player.Online.Lore", List.of("seen by {VIEWER}"), "Items.Back.Lore", List.of("{PLAYER} %bettersocial_linked_amount%"));
        start();
        Player alice = server.join("Alice");
        server.join("Bob");
        link("Bob", 10, "twitter.com/bob");
        server.chat("Alice", "/bettersocial menu Bob");
        // The head resolves for the viewed player Bob, who has 1 link. The back item resolves for
        // the viewer Alice, who has 0, and {VIEWER} names Alice.
        assertEquals("Bob has 1", name(item(alice, 30)));
        assertEquals("seen by Alice", lore(item(alice, 30)));
        assertEquals("Alice 0", lore(item(alice, 31)));
    }
}
