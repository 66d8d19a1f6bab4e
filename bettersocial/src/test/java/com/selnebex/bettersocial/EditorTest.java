/*
 * Exercises the edit GUI end to end. Opening it checks permission, the target player and whether
 * data is loaded. A left click on a media prompts in chat, the chat answer links it, and a right
 * click unlinks it. The Recorder listener logs every link and unlink event and can cancel links,
 * so the tests can tell changes that reached the event from changes that were stored. Stored
 * values are read from the SQLite file after quit, since quit is when the data is written.
 */
package com.selnebex.bettersocial;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.selnebex.bettersocial.api.events.SocialLinkEvent;
import com.selnebex.bettersocial.api.events.SocialUnlinkEvent;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.Test;

class EditorTest extends ServerTest {

    public static class Recorder implements Listener {
        /**
         * Holds one line per event: the kind, the media identifier and the value.
         */
        final List<String> events = new ArrayList<>();
        /**
         * While this is true, every link event is cancelled. Unlink events are only recorded.
         */
        boolean cancelLinks;

        @EventHandler
        public void onLink(SocialLinkEvent e) {
            events.add("link " + e.getSocialIdentifier() + " " + e.getValue());
            // This runs on every link event, so while the flag is false it also sets the event to
            // not cancelled.
            e.setCancelled(cancelLinks);
        }

        @EventHandler
        public void onUnlink(SocialUnlinkEvent e) {
            events.add("unlink " + e.getSocialIdentifier() + " " + e.getValue());
        }
    }

    /**
     * Must be called after start(), because it registers with the plugin returned by plugin().
     */
    Recorder recorder() {
        Recorder recorder = new Recorder();
        Bukkit.getPluginManager().registerEvents(recorder, plugin());
        return recorder;
    }

    @Test
    void editorShowsEachMediaWithItsValueAndTheBackItem() {
        start();
        Player alice = server.join("Alice");
        server.chat("Alice", "/bettersocial edit");
        // The menu has 36 slots, or four rows, with Twitter in slot 10 and Back in slot 31.
        assertSaw("[Alice] opens \"Social Media: Alice\" (36 slots)");
        assertEquals(Material.PLAYER_HEAD, item(alice, 10).getType());
        assertEquals("Twitter", name(item(alice, 10)));
        // lore() joins the lines with |, so the empty middle line shows as ||.
        assertEquals("Current: None||Left click to link|Right click to unlink", lore(item(alice, 10)));
        assertEquals("Back", name(item(alice, 31)));
        assertEquals("Alice, you are viewing Alice", lore(item(alice, 31)));
        // Slot 30 holds the head in the visit menu but stays empty in the editor.
        assertNull(item(alice, 30));
    }

    @Test
    void editRefusesWithoutPermissionUnknownTargetAndUnloadedData() throws Exception {
        // This edit permission is one a plain player lacks and an operator passes.
        configure("config.yml", "Permissions.Edit", "bettersocial.edit");
        start();
        server.join("Alice");
        server.chat("Alice", "/bettersocial edit");
        assertSaw("[Alice] You do not have permission to edit your social media.");
        server.op("Alice");
        server.chat("Alice", "/bettersocial edit Bob");
        assertSaw("[Alice] That player is not online.");
        // Loading a joined player's data is delayed by 100 ticks, so Bob is online before his data
        // is loaded.
        plugin().loadDataDelay = 100;
        server.join("Bob");
        server.chat("Alice", "/bettersocial edit Bob");
        assertSaw("[Alice] The data of Bob is not loaded yet.");
        server.op("Bob");
        server.chat("Bob", "/bettersocial edit");
        // Bob is an operator, so this refusal comes from his unloaded data, not from permission.
        assertSaw("[Bob] Your data is not loaded yet, please reconnect.");
        server.waitTicks(100);
        server.chat("Alice", "/bettersocial edit Bob");
        // Once the 100 ticks have passed, Bob's data is loaded and the same command gets past the
        // check.
        assertSaw("[Bob] opens \"Social Media: Bob\"");
    }

    @Test
    void leftClickPromptsAndTheTypedLinkIsStored() throws Exception {
        start();
        Recorder recorder = recorder();
        Player alice = server.join("Alice");
        server.chat("Alice", "/bettersocial edit");
        server.click("Alice", 10, ClickType.LEFT);
        // The click closes the editor before the prompt, so the player can type.
        assertSaw("[Alice] closes \"Social Media: Alice\"");
        assertSaw("| subtitle: Type your Twitter link in chat");
        assertSaw("[Alice] sound: ENTITY_EXPERIENCE_ORB_PICKUP");
        assertSaw("[Alice] Type your Twitter link in chat");
        server.chat("Alice", "twitter.com/alice");
        assertSaw("[Alice] Your Twitter link has been updated!");
        // The typed link is consumed as input and is not broadcast as chat.
        assertNotSaw("<Alice> twitter.com/alice");
        assertEquals(List.of("link twitter twitter.com/alice"), recorder.events);
        server.chat("Alice", "/bettersocial edit");
        assertEquals("Current: twitter.com/alice||Left click to link|Right click to unlink", lore(item(alice, 10)));
        server.quit("Alice");
        assertEquals("twitter.com/alice", stored("Alice", "twitter"));
    }

    @Test
    void refusedOrCancelledInputIsNotStoredAndSilenceEndsThePrompt() throws Exception {
        start();
        Recorder recorder = recorder();
        server.join("Alice");
        // A value that fails the Twitter check is refused before any link event fires.
        link("Alice", 10, "not a link");
        assertSaw("[Alice] That is not a Twitter link, like twitter.com/name");
        assertSaw("[Alice] sound: BLOCK_ANVIL_LAND");
        assertEquals(List.of(), recorder.events);

        recorder.cancelLinks = true;
        link("Alice", 10, "twitter.com/alice");
        assertEquals(List.of("link twitter twitter.com/alice"), recorder.events);
        // The event fired but was cancelled, so no confirmation is sent.
        assertNotSaw("updated");

        server.chat("Alice", "/bettersocial edit");
        server.click("Alice", 11, ClickType.LEFT);
        // 2399 ticks is one short of the prompt timeout, and the next tick ends the prompt.
        server.waitTicks(2399);
        assertNotSaw("No input received in time.");
        server.waitTicks(1);
        assertSaw("[Alice] No input received in time.");
        // After the timeout, typed text is ordinary chat again.
        server.chat("Alice", "instagram.com/alice");
        assertSaw("<Alice> instagram.com/alice");
        server.quit("Alice");
        // None of the refused, cancelled or timed-out inputs were stored.
        assertEquals("", stored("Alice", "twitter"));
        assertEquals("", stored("Alice", "instagram"));
    }

    @Test
    void rightClickUnlinksAndReopensTheEditor() throws Exception {
        start();
        Recorder recorder = recorder();
        Player alice = server.join("Alice");
        link("Alice", 10, "twitter.com/alice");
        server.chat("Alice", "/bettersocial edit");
        server.clearOutput();
        server.click("Alice", 10, ClickType.RIGHT);
        assertSaw("[Alice] Link removed.");
        assertSaw("[Alice] opens \"Social Media: Alice\"");
        assertEquals("Current: None||Left click to link|Right click to unlink", lore(item(alice, 10)));
        // Index 1 is used because entry 0 is the link made above.
        assertEquals("unlink twitter twitter.com/alice", recorder.events.get(1));
        server.click("Alice", 10, ClickType.RIGHT);
        // A second right click on the now empty media is refused.
        assertSaw("[Alice] This media is not linked.");
        server.quit("Alice");
        assertEquals("", stored("Alice", "twitter"));
    }
}
