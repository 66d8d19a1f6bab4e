/*
 * Checks the public API across a player's session. While the player is online, answers come from
 * the loaded data. After quitting, only the calls that read the database still find the link:
 * getLinkedSocial with true, and isRegistered. The test ends by writing to the SQLite file from
 * another connection, which shows the lookups left no read open.
 */
package com.selnebex.bettersocial;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnebex.bettersocial.api.BetterSocialAPI;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class ApiTest extends ServerTest {

    @Test
    void apiAnswersFromMemoryThenFromTheDatabase() throws Exception {
        start();
        // These are the five media of the bundled social.yml. Both sides are compared as sets, so
        // the order the API returns does not matter.
        assertEquals(Set.of("twitter", "instagram", "youtube", "twitch", "discord"), Set.copyOf(BetterSocialAPI.getAvailableSocial()));
        UUID alice = server.join("Alice").getUniqueId();
        assertFalse(BetterSocialAPI.hasSocialLinked(alice));
        link("Alice", 10, "twitter.com/alice");
        assertTrue(BetterSocialAPI.hasSocialLinked(alice));
        assertTrue(BetterSocialAPI.hasSocialLinked(alice, "twitter"));
        assertFalse(BetterSocialAPI.hasSocialLinked(alice, "discord"));
        assertEquals(Map.of("twitter", "twitter.com/alice"), BetterSocialAPI.getLinkedSocial(alice, false));

        server.quit("Alice");
        assertFalse(BetterSocialAPI.hasSocialLinked(alice));
        // With false, the call looks only at loaded data, so after quit it returns null rather
        // than an empty map.
        assertNull(BetterSocialAPI.getLinkedSocial(alice, false));
        assertEquals(Map.of("twitter", "twitter.com/alice"), BetterSocialAPI.getLinkedSocial(alice, true));
        assertTrue(BetterSocialAPI.isRegistered(alice));
        // The name lookup ignores case, since the stored name is Alice.
        assertTrue(BetterSocialAPI.isRegistered("aLICE"));
        assertFalse(BetterSocialAPI.isRegistered(UUID.randomUUID()));
        assertFalse(BetterSocialAPI.isRegistered("Bob"));
        assertNull(BetterSocialAPI.getLinkedSocial(UUID.randomUUID(), true));
        writeFromOutside();
    }
}
