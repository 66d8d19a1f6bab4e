package com.selnebex.bettersocial;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Runs BetterSocial in the stand-in server of stubs/, in a new server folder for each test.
 */
abstract class ServerTest {
    @TempDir
    File folder;
    StandInServer server;

    File dataFolder() {
        return new File(folder, "plugins/BetterSocial");
    }

    BetterSocial plugin() {
        return BetterSocial.getInstance();
    }

    void start() {
        start(true);
    }

    void start(boolean withPlaceholderApi) {
        server = StandInServer.start(folder, withPlaceholderApi);
    }

    @AfterEach
    void stopServer() {
        if(server != null) server.stop();
    }

    /**
     * The shipped file (or the one already in the data folder) with these paths set; a null value
     * removes the path.
     */
    void configure(String file, Object... pathsAndValues) throws IOException {
        File target = new File(dataFolder(), file);
        if(!target.exists()) {
            target.getParentFile().mkdirs();
            Files.copy(getClass().getResourceAsStream("/" + file), target.toPath());
        }
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(target);
        for(int i = 0; i < pathsAndValues.length; i += 2) yaml.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        yaml.save(target);
    }

    /**
     * Links a media through the editor as the player does: left click, then the value in chat.
     */
    void link(String name, int slot, String value) {
        server.chat(name, "/bettersocial edit");
        server.click(name, slot, ClickType.LEFT);
        server.chat(name, value);
    }

    boolean saw(String text) {
        return server.output().stream().anyMatch(line -> line.contains(text));
    }

    void assertSaw(String text) {
        assertTrue(saw(text), () -> "no line with '" + text + "' in:\n" + String.join("\n", server.output()));
    }

    void assertNotSaw(String text) {
        assertFalse(saw(text), () -> "a line with '" + text + "' in:\n" + String.join("\n", server.output()));
    }

    ItemStack item(Player player, int slot) {
        return player.getOpenInventory().getTopInventory().getItem(slot);
    }

    String name(ItemStack item) {
        return ChatColor.stripColor(item.getItemMeta().getDisplayName());
    }

    String lore(ItemStack item) {
        return ChatColor.stripColor(String.join("|", item.getItemMeta().getLore()));
    }

    Connection sqlite() throws SQLException {
        return DriverManager.getConnection("jdbc:sqlite:" + new File(dataFolder(), "database.db").getAbsolutePath());
    }

    /**
     * Writes to the SQLite file from a connection of its own, as another program would; this fails
     * while the plugin's connection still holds a read open.
     */
    void writeFromOutside() throws SQLException {
        try(Connection connection = sqlite()) {
            connection.createStatement().executeUpdate("UPDATE bettersocial SET playername = playername");
        }
    }

    /**
     * A column of the player's row in the SQLite file, null without a row.
     */
    String stored(String playername, String column) throws SQLException {
        try(Connection connection = sqlite()) {
            return stored(connection, "bettersocial", playername, column);
        }
    }

    static String stored(Connection connection, String table, String playername, String column) throws SQLException {
        PreparedStatement statement = connection.prepareStatement("SELECT " + column + " FROM " + table + " WHERE playername = ?");
        statement.setString(1, playername);
        ResultSet resultSet = statement.executeQuery();
        return resultSet.next() ? resultSet.getString(1) : null;
    }
}
