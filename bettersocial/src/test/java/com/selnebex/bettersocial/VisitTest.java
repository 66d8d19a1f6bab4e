/*
 * Checks the visit menu that shows a player's linked media to others. It covers the menu for one's
 * own, an online and an offline profile, the permission for offline profiles, the fill and size
 * options, and what clicking a media, the head or the back item does. Texts are read from the open
 * inventory's items with colour codes stripped.
 */
package com.selnebex.bettersocial;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.meta.SkullMeta;
import org.junit.jupiter.api.Test;

class VisitTest extends ServerTest {

    @Test
    void visitMenuShowsOwnOnlineAndOfflineProfiles() throws Exception {
        start();
        Player alice = server.join("Alice");
        server.op("Alice");
        server.chat("Alice", "/bettersocial menu");
        // With nothing linked, the menu shows a single empty bottle in slot 13 instead of any
        // media.
        assertEquals(Material.GLASS_BOTTLE, item(alice, 13).getType());
        assertEquals("No social media :(", name(item(alice, 13)));
        assertEquals("Alice has not linked anything yet", lore(item(alice, 13)));
        assertNull(item(alice, 10));
        assertEquals("Alice", name(item(alice, 30)));
        // The head in slot 30 is owned by the viewed player.
        assertEquals("Alice", ((SkullMeta) item(alice, 30).getItemMeta()).getOwningPlayer().getName());
        assertEquals("Back", name(item(alice, 31)));

        server.join("Bob");
        link("Bob", 10, "twitter.com/bob");
        server.chat("Alice", "/bettersocial media Bob");
        assertEquals("Click to see the link", lore(item(alice, 10)));
        // Unlinked media are still shown, marked as not linked.
        assertEquals("Not linked", lore(item(alice, 11)));
        assertNull(item(alice, 13));
        assertEquals("Alice, you are viewing Bob", lore(item(alice, 31)));

        server.quit("Bob");
        // The offline lookup ignores case, and Alice may make it as an operator.
        server.chat("Alice", "/bettersocial menu bOB");
        assertEquals("Click to see the link", lore(item(alice, 10)));
        assertEquals("Bob", name(item(alice, 30)));
        assertEquals("Profile owner doesn't seem to be online :(", lore(item(alice, 30)));
        // This shows the offline lookup closed its read on the SQLite file.
        writeFromOutside();

        server.chat("Alice", "/bettersocial menu Nobody");
        assertSaw("[Alice] Nobody was not found in the database.");
    }

    @Test
    void offlineProfilesNeedTheOfflinePermission() {
        start();
        server.join("Bob");
        server.quit("Bob");
        server.join("Carol");
        server.chat("Carol", "/bettersocial menu Bob");
        // Carol is not an operator, so the offline profile is refused and no menu opens.
        assertSaw("[Carol] That player is not online.");
        assertNotSaw("opens");
    }

    @Test
    void fillEmptySlotsFillsOnlyTheVisitMenuWhoseRowsAreClamped() throws Exception {
        // Size 10 is above the six rows a chest inventory allows, so it is clamped to 6 rows, or
        // 54 slots. The colour lime becomes LIME_STAINED_GLASS_PANE.
        configure("config.yml", "Options.Fill-empty-slots", true, "Options.Size", 10, "Items.Frame.Color", "lime");
        start();
        Player alice = server.join("Alice");
        server.chat("Alice", "/bettersocial menu");
        assertSaw("[Alice] opens \"Social Media: Alice\" (54 slots)");
        assertEquals(Material.LIME_STAINED_GLASS_PANE, item(alice, 0).getType());
        assertEquals(Material.LIME_STAINED_GLASS_PANE, item(alice, 53).getType());
        server.chat("Alice", "/bettersocial edit");
        // The editor is not filled, so its first slot stays empty.
        assertNull(item(alice, 0));
    }

    @Test
    void backAndHeadSlotsBeyondASmallMenuMoveToItsLastSlot() throws Exception {
        // Three rows give 27 slots, so slots 30 and 31 do not exist.
        configure("config.yml", "Options.Size", 3);
        start();
        Player alice = server.join("Alice");
        server.chat("Alice", "/bettersocial menu");
        assertSaw("[Alice] opens \"Social Media: Alice\" (27 slots)");
        // The head moves from slot 30 to the last slot, 26.
        assertEquals("Alice", name(item(alice, 26)));
        server.chat("Alice", "/bettersocial edit");
        // In the editor, the back item takes the last slot instead.
        assertEquals("Back", name(item(alice, 26)));
    }

    @Test
    void visitClicksSendTheLinkAndRunTheHeadAndBackCommands() throws Exception {
        // A head click then runs bettersocial edit, and a back click runs bettersocial.
        configure("config.yml", "Items.Player.Online.Command", "bettersocial edit", "Options.Back-media-command", "bettersocial");
        start();
        Player alice = server.join("Alice");
        link("Alice", 12, "youtube.com/@alice");
        link("Alice", 15, "alice#1234");
        server.chat("Alice", "/bettersocial menu");
        server.click("Alice", 12, ClickType.LEFT);
        assertSaw("[Alice] Alice's YouTube: youtube.com/@alice {click OPEN_URL https://youtube.com/@alice}");
        assertSaw("[Alice] Subscribe to Alice, Alice!");
        assertSaw("[Alice] sound: ENTITY_PLAYER_LEVELUP");
        server.chat("Alice", "/bettersocial menu");
        server.click("Alice", 15, ClickType.LEFT);
        assertSaw("[Alice] Alice's Discord: alice#1234");
        // The Discord value is sent without a clickable link.
        assertNotSaw("{click OPEN_URL https://alice");

        server.chat("Alice", "/bettersocial menu");
        server.clearOutput();
        server.click("Alice", 30, ClickType.LEFT);
        // The head click opened the editor, which is why the lore shows the Current line.
        assertEquals("Current: youtube.com/@alice||Left click to link|Right click to unlink", lore(item(alice, 12)));
        server.chat("Alice", "/bettersocial menu");
        server.clearOutput();
        server.click("Alice", 31, ClickType.LEFT);
        // The back click closes the menu and runs the command that prints the help.
        assertSaw("[Alice] closes");
        assertSaw("[Alice] BetterSocial by ExampleDev Version 1.0.0");
    }
}
