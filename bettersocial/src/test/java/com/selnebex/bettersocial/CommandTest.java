/*
 * Drives the main command as a joined player or as the console, and checks the help text, tab
 * completion and the reload subcommand through the printed output and the opened inventories.
 * Operator status changes what is offered: the reload line and the reload completion appear only
 * for operators, and only operators get player names completed after menu.
 */
package com.selnebex.bettersocial;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class CommandTest extends ServerTest {

    @Test
    void helpShowsTheVersionAndTheUserOrAdminLines() {
        start();
        server.join("Alice");
        server.chat("Alice", "/bettersocial");
        assertSaw("[Alice] BetterSocial by ExampleDev Version 1.0.0");
        assertSaw("[Alice]  /bettersocial edit - Open edit GUI");
        // A plain player is not shown the admin line of the help.
        assertNotSaw("Reload configuration");
        assertSaw("[Alice] sound: ENTITY_ITEM_PICKUP");
        server.op("Alice");
        server.clearOutput();
        // An unknown subcommand still prints the help, and it now includes the reload line because
        // Alice is an operator.
        server.chat("Alice", "/bettersocial whatever");
        assertSaw("[Alice]  /bettersocial reload - Reload configuration");
    }

    @Test
    void tabCompletesSubcommandsThenPlayerNamesForAdmins() {
        start();
        server.join("Alice");
        server.join("Bob");
        assertEquals(List.of("edit", "menu", "media"), server.tab("Alice", "/bettersocial "));
        // Bob is online, but no names are completed because Alice is not an operator.
        assertEquals(List.of(), server.tab("Alice", "/bettersocial menu "));
        server.op("Alice");
        assertEquals(List.of("edit", "menu", "media", "reload"), server.tab("Alice", "/bettersocial "));
        // The prefix b completes to Bob, so completion matches regardless of case.
        assertEquals(List.of("Bob"), server.tab("Alice", "/bettersocial menu b"));
        assertEquals(List.of(), server.tab("Alice", "/bettersocial reload "));
    }

    @Test
    void reloadRereadsFilesAddsNewMediaAndDropsDisabledOnes() throws Exception {
        start();
        Player alice = server.join("Alice");
        // Alice is not an operator here, so no reload message follows.
        server.chat("Alice", "/bettersocial reload");
        assertNotSaw("Configuration reloaded.");
        // The visit menu is left open so the reload can be seen closing it.
        server.chat("Alice", "/bettersocial menu");
        // The files are changed on disk while the server runs: Discord is disabled and a Reddit
        // entry is added at slot 16. Only a reload picks these changes up.
        configure("social.yml", "Social.Discord.Enabled", false,
                "Social.Reddit.Enabled", true, "Social.Reddit.Slot", 16, "Social.Reddit.Texture", "e30=",
                "Social.Reddit.Regex", "none", "Social.Reddit.Displayname", "&6Reddit", "Social.Reddit.Message", "{SOCIAL_MEDIA}");
        configure("config.yml", "Messages.Reloaded", "&aReloaded again.");
        server.console("bettersocial reload");
        assertSaw("Reloaded again.");
        assertSaw("[Alice] closes \"Social Media: Alice\"");
        try(Connection connection = sqlite()) {
            // The reload added a reddit column to the existing table.
            assertTrue(connection.createStatement().executeQuery("SELECT reddit FROM bettersocial").next());
        }
        server.chat("Alice", "/bettersocial edit");
        assertEquals("Reddit", name(item(alice, 16)));
        assertSaw("texture=e30=");
        // Slot 15 held Discord, and the disabled media no longer appears.
        assertNull(item(alice, 15));
    }
}
