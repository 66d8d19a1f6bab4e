/*
 * Starts the server without PlaceholderAPI and checks that menu texts keep their %...%
 * placeholders as written, while the plugin's own {PLAYER} is still replaced.
 */
package com.selnebex.bettersocial;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class NoPlaceholderApiTest extends ServerTest {

    @Test
    void withoutPlaceholderApiTheTextsStayAsWritten() throws Exception {
        configure("config.yml", "Items.Player.Online.Displayname", "{PLAYER} has %bettersocial_linked_amount%",
                "Items.Back.Lore", List.of("{PLAYER} %bettersocial_linked_amount%"));
        // start(false) leaves PlaceholderAPI out of the server, so no hook message is printed.
        start(false);
        assertNotSaw("PlaceholderAPI found! Hooking..");
        Player alice = server.join("Alice");
        server.chat("Alice", "/bettersocial menu");
        assertEquals("Alice has %bettersocial_linked_amount%", name(item(alice, 30)));
        assertEquals("Alice %bettersocial_linked_amount%", lore(item(alice, 31)));
    }
}
