/*
 * Runs the plugin against a MySQL-compatible server instead of SQLite. Each test run uses its own
 * table, which is dropped after each test. The test checks that quit writes the values, that the
 * API's database lookups find them without leaving connections open, that an operator's menu for
 * an offline player reads the table, and that the keep-alive task runs.
 */
package com.selnebex.bettersocial;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnebex.bettersocial.api.BetterSocialAPI;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Against the MariaDB that .ci/run installs: database bettersocial_test, user bettersocial.
 */
class MySqlTest extends ServerTest {
    static final String URL = "jdbc:mysql://127.0.0.1:3306/bettersocial_test";
    /**
     * The hex of System.nanoTime gives each run its own table name, so runs sharing the database
     * do not see each other's rows.
     */
    final String table = "social_" + Long.toHexString(System.nanoTime());

    @AfterEach
    void dropTable() throws Exception {
        try(Connection connection = DriverManager.getConnection(URL, "bettersocial", "bettersocial")) {
            // This runs after every test, including failed ones, so tables do not pile up.
            connection.createStatement().executeUpdate("DROP TABLE IF EXISTS " + table);
        }
    }

    /**
     * Counts the open server sessions of the test user, using information_schema.PROCESSLIST.
     */
    static long connections(Connection connection) throws Exception {
        ResultSet resultSet = connection.createStatement().executeQuery("SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE USER = 'bettersocial'");
        resultSet.next();
        return resultSet.getLong(1);
    }

    @Test
    void mysqlStoresLoadsFindsAndKeepsAlive() throws Exception {
        // Debug-mode makes the keep-alive log line visible, and the interval of 5 sets how often
        // that task runs.
        configure("config.yml", "Database.Type", "mysql", "Database.Host", "127.0.0.1", "Database.Port", 3306,
                "Database.Database", "bettersocial_test", "Database.Username", "bettersocial", "Database.Password", "bettersocial",
                "Database.Table", table, "Database.Keep-connection-interval", 5, "Options.Debug-mode", true);
        start();
        UUID alice = server.join("Alice").getUniqueId();
        link("Alice", 10, "twitter.com/alice");
        link("Alice", 15, "alice#1234");
        server.quit("Alice");
        try(Connection connection = DriverManager.getConnection(URL, "bettersocial", "bettersocial")) {
            assertEquals("twitter.com/alice", stored(connection, table, "Alice", "twitter"));
            assertEquals("", stored(connection, table, "Alice", "youtube"));
            assertEquals("alice#1234", stored(connection, table, "Alice", "discord"));
            assertTrue(BetterSocialAPI.isRegistered(alice));
            // The count is taken before ten lookups. Each lookup must close its connection, or the
            // count would rise.
            long open = connections(connection);
            for(int i = 0; i < 5; i++) {
                // The name lookup ignores case.
                assertTrue(BetterSocialAPI.isRegistered("ALICE"));
                assertEquals(Map.of("twitter", "twitter.com/alice", "discord", "alice#1234"), BetterSocialAPI.getLinkedSocial(alice, true));
            }
            // Connections closed earlier may still be leaving; ten left open would show.
            assertTrue(connections(connection) <= open);
        }

        Player bob = server.join("Bob");
        server.op("Bob");
        // Bob is an operator, so he may view the offline Alice, and the lowercase name still finds
        // her.
        server.chat("Bob", "/bettersocial menu alice");
        assertEquals("Click to see the link", lore(item(bob, 10)));

        server.join("Alice");
        // Rejoining loads Alice's values back from the table.
        assertTrue(BetterSocialAPI.hasSocialLinked(alice, "discord"));

        // 6000 ticks is five minutes at 20 ticks a second, long enough for the keep-alive set
        // above to have run.
        server.waitTicks(6000);
        assertSaw("[DATABASE] Keeping connection alive..");
        assertNotSaw("Issue keeping connection alive");
    }
}
