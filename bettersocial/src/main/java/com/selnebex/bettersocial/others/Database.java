/*
 * Keeps the plugin's storage connection behind one abstract Data type with a SQLite and a MySQL
 * form, both inner classes, so a Database instance is needed to create them. Constructing either
 * reads the table name, opens the shared connection and creates the table if it is absent. Callers
 * then get connections through getConnection or getConnection(shared) and close them on shutdown
 * through closeConnection.
 */
package com.selnebex.bettersocial.others;

import com.selnebex.bettersocial.BetterSocial;
import com.selnebex.bettersocial.utils.LocalUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Where the links are stored: one row per player, one column per media (added by
 * BetterSocial.updateTable).
 */
public class Database {

    public abstract class Data {
        protected BetterSocial plugin;
        protected String table;
        private Connection connection;

        public Data(BetterSocial plugin) {
            this.plugin = plugin;
            // Read before the table is created, because createTableQuery builds its statement from
            // this field.
            this.table = plugin.getFiles().getConfig().get().getString("Database.Table", "bettersocial");
            // This runs the subclass's openConnection before the subclass constructor body. That
            // works because openConnection uses only plugin, which is already set.
            try(Statement statement = getConnection().createStatement()) {
                statement.executeUpdate(createTableQuery());
            }catch(SQLException e) {
                // A failure is only logged, so the object still exists and later calls retry
                // through getConnection.
                LocalUtils.loge("Couldn't open the database: " + e.getMessage());
                e.printStackTrace();
            }
        }

        protected abstract Connection openConnection() throws SQLException;

        protected abstract String createTableQuery();

        /**
         * The shared connection, opened again when it was closed.
         */
        public Connection getConnection() throws SQLException {
            // The connection is opened lazily and reopened on the next call after it is closed, so
            // closeConnection does not end the object's use.
            if(connection == null || connection.isClosed()) connection = openConnection();
            return connection;
        }

        /**
         * With shared false, MySQL gives a connection of the caller's own, which the caller closes.
         * SQLite always gives the shared connection.
         */
        public abstract Connection getConnection(boolean shared) throws SQLException;

        public String getTable() {
            return table;
        }

        public void closeConnection() {
            try {
                // Only the shared connection is closed here. Unshared MySQL connections belong to
                // their callers.
                if(connection != null) connection.close();
            }catch(SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public class SQLite extends Data {
        public SQLite(BetterSocial plugin) {
            super(plugin);
        }

        @Override
        protected Connection openConnection() throws SQLException {
            // Creates the data folder first, so the database file can be made on a fresh install.
            plugin.getDataFolder().mkdirs();
            return DriverManager.getConnection("jdbc:sqlite:" + new File(plugin.getDataFolder(), "database.db").getAbsolutePath());
        }

        @Override
        protected String createTableQuery() {
            // Only the name and uuid columns are created. The uuid primary key allows one row per
            // player.
            return "CREATE TABLE IF NOT EXISTS " + table + " (playername VARCHAR(16), uuid VARCHAR(36) PRIMARY KEY)";
        }

        @Override
        public Connection getConnection(boolean shared) throws SQLException {
            return getConnection();
        }
    }

    public class MySQL extends Data {
        public MySQL(BetterSocial plugin) {
            super(plugin);
        }

        @Override
        protected Connection openConnection() throws SQLException {
            FileConfiguration config = plugin.getFiles().getConfig().get();
            return DriverManager.getConnection("jdbc:mysql://" + config.getString("Database.Host", "localhost") + ":" + config.getInt("Database.Port", 3306)
                    + "/" + config.getString("Database.Database", "minecraft") + config.getString("Database.Additional-url", ""),
                    config.getString("Database.Username", "root"), config.getString("Database.Password", ""));
        }

        /**
         * utf8 (not utf8mb4), so that the lookups by name with COLLATE UTF8_GENERAL_CI work.
         */
        @Override
        protected String createTableQuery() {
            return "CREATE TABLE IF NOT EXISTS " + table + " (playername VARCHAR(16), uuid VARCHAR(36) NOT NULL, PRIMARY KEY (uuid)) CHARACTER SET utf8";
        }

        @Override
        public Connection getConnection(boolean shared) throws SQLException {
            // Unshared calls open a new connection every time, so each caller needs its own
            // try-with-resources to close it.
            return shared ? getConnection() : openConnection();
        }
    }
}
