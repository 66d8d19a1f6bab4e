/*
 * Checks start-up. The plugin writes config.yml and social.yml, creates the SQLite table with one
 * column per media next to playername and uuid, hooks PlaceholderAPI, runs an update check, and
 * answers under its three command names. The second test shows that start-up adds only the keys
 * missing from config.yml, keeps the values that are present, and rewrites the file only when it
 * added something.
 */
package com.selnebex.bettersocial;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class EnableTest extends ServerTest {

    @Test
    void enableWritesFilesCreatesTableAndRegistersCommands() throws Exception {
        start();
        assertTrue(new File(dataFolder(), "config.yml").isFile());
        assertTrue(new File(dataFolder(), "social.yml").isFile());
        Set<String> columns = new HashSet<>();
        try(Connection connection = sqlite()) {
            ResultSet resultSet = connection.createStatement().executeQuery("PRAGMA table_info(bettersocial)");
            while(resultSet.next()) columns.add(resultSet.getString("name"));
        }
        assertEquals(Set.of("playername", "uuid", "twitter", "instagram", "youtube", "twitch", "discord"), columns);
        assertSaw("PlaceholderAPI found! Hooking..");
        // No update server answers in this test, so the check fails.
        assertSaw("Failed to check for an update");
        server.join("Alice");
        for(String command : new String[] {"/bettersocial", "/social", "/bsocial"}) {
            server.clearOutput();
            server.chat("Alice", command);
            assertSaw("[Alice] BetterSocial by ExampleDev Version 1.0.0");
        }
    }

    @Test
    void updateConfigurationAddsOnlyMissingKeysAndSavesOnlyThen() throws Exception {
        start();
        File config = new File(dataFolder(), "config.yml");
        // After a first start, the written file matches the bundled resource byte for byte.
        assertArrayEquals(getClass().getResourceAsStream("/config.yml").readAllBytes(), Files.readAllBytes(config.toPath()));
        server.stop();

        // Two keys are removed and a present one is changed, so start-up has something to add and
        // a value it must not overwrite.
        configure("config.yml", "Options.Fill-empty-slots", null, "Items.Frame", null, "Items.Player.Slot", 20);
        start();
        assertSaw("Adding default configuration in path: Options.Fill-empty-slots");
        // Items.Player.Slot was present, so its value of 20 stays.
        assertNotSaw("Adding default configuration in path: Items.Player.Slot");
        YamlConfiguration written = YamlConfiguration.loadConfiguration(config);
        // The fallback is true here, so reading false shows the key was written back with the
        // shipped value.
        assertFalse(written.getBoolean("Options.Fill-empty-slots", true));
        assertEquals("BLACK", written.getString("Items.Frame.Color"));
        // The -1 fallback shows that Custom-model-data was written as 0, along with the rest of
        // the removed Frame section.
        assertEquals(0, written.getInt("Items.Frame.Custom-model-data", -1));
        assertEquals(20, written.getInt("Items.Player.Slot"));
    }
}
