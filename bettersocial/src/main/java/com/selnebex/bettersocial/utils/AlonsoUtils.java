/*
 * Detects the running server's type (Paper, Spigot or plain CraftBukkit) and game version, and
 * prints startup, shutdown and compatibility banners through LocalUtils. The two detected values
 * are static fields computed once when the class loads. PluginUtils copies them and adds
 * action-bar and soft-dependency detection. ServerVersion compares versions by an integer weight.
 * Updater polls SpigotMC once a day on async tasks and stores any newer version it finds. Its join
 * listener reads that stored result to message ops or permitted players.
 */
package com.selnebex.bettersocial.utils;

import com.selnebex.bettersocial.BetterSocial;
import com.selnebex.bettersocial.others.FileManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;
import javax.net.ssl.HttpsURLConnection;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

@SuppressWarnings("all")
public class AlonsoUtils {

    public static final String PLUGIN = "BetterSocial";
    public static final boolean DEBUG = true;

    /**
     * Mutable colour codes that each banner method reads when it runs. PREFIX copies `second`
     * during class initialisation, so reassigning `second` later changes the banners but not
     * PREFIX.
     */
    public static String first = "&b";
    public static String second = "&9";
    public static final String PREFIX = AlonsoUtils.second + "[" + PLUGIN + "] &7";
    /**
     * PREFIXC has no colour code, so callers such as sendDisableText put their own code (for
     * example &c) in front of it.
     */
    public static final String PREFIXC = "[" + PLUGIN + "] ";

    /**
     * ServerType recognized. Falls back to CRAFTBUKKIT if unable to detect.
     */
    public static ServerType serverType = getServerType();

    /**
     * ServerVersion recognized.
     */
    public static ServerVersion serverVersion = getServerVersion();


    /**
     * Writes the ASCII-art banner in the two colour codes, then the plugin's name and version
     * taken from its description and the server's name and version from Bukkit.
     */
    public static void sendEnableText(JavaPlugin plugin) {
        LocalUtils.log(first + "  ___      _   _           ___          _      _ ");
        LocalUtils.log(first + " | _ ) ___| |_| |_ ___ _ _/ __| ___  __(_)__ _| |");
        LocalUtils.log(first + " | _ \\/ -_)  _|  _/ -_) '_\\__ \\/ _ \\/ _| / _` | |");
        LocalUtils.log(second + " |___/\\___|\\__|\\__\\___|_| |___/\\___/\\__|_\\__,_|_|");
        LocalUtils.log(second + "");
        LocalUtils.log(first + "   Running plugin " + second + plugin.getDescription().getName() + " v" + plugin.getDescription().getVersion());
        LocalUtils.log(first + "   Server running " + second + Bukkit.getServer().getName() + first + " version " + second + Bukkit.getVersion());
        LocalUtils.log(first + "   (Implementing API version " + second + Bukkit.getVersion() + first + ")");
        LocalUtils.log(first + "   (Developed by " + second +" Sam Rivera" + first + " - Thanks for using my plugin " + second + "❤" + first + ")");
        LocalUtils.log(first + "   (If you loved the plugin consider leaving a review and mentioning your server IP in it!");
        LocalUtils.log("");
    }

    /**
     * The blank lines before and after keep the two shutdown messages apart from surrounding
     * console output.
     */
    public static void sendDisableText() {
        LocalUtils.log(" ");
        LocalUtils.log(String.format("&c%sPlugin has been disabled!",PREFIXC));
        LocalUtils.log(String.format("&c%sThank you for using my plugin!",PREFIXC));
        LocalUtils.log(" ");
    }


    /**
     * Chooses one of three warning blocks from the serverType detected at class load. Paper gets a
     * caution, Spigot a confirmation, and CRAFTBUKKIT (anything undetected) the unknown-fork
     * warning.
     */
    public static boolean isSupported() {
        if(serverType == ServerType.PAPER) {

            LocalUtils.log("&c===================================================================================");
            LocalUtils.log("&c[" + PLUGIN + "] You are using a Paper fork (" + Bukkit.getName() + "). Plugin might have errors");
            LocalUtils.log("&c[" + PLUGIN + "] and not work properly. Consider using SPIGOT!");
            LocalUtils.log("&c[" + PLUGIN + "] This is not an error! This is just a warning to let you know that this");
            LocalUtils.log("&c[" + PLUGIN + "] plugin has not been tested on paper forks. This plugin was made for spigot");
            LocalUtils.log("&c[" + PLUGIN + "] and has been tested on spigot only. If you have issues report them to the");
            LocalUtils.log("&c[" + PLUGIN + "] developer instead of reviewing 1 star. Thanks in advanced!");
            LocalUtils.log("&c[" + PLUGIN + "] Join our official support server on plugin-support.example/discord");
            LocalUtils.log("&c===================================================================================");
            LocalUtils.log("");

        }else if(serverType == ServerType.SPIGOT) {

            LocalUtils.log(AlonsoUtils.second + "===================================================================================");
            LocalUtils.log(AlonsoUtils.first + PREFIXC + "You are using a Spigot or a Spigot fork (" + Bukkit.getName() + "), plugin");
            LocalUtils.log(AlonsoUtils.first + PREFIXC + "should work fine. If you have any issue report them to the developer.");
            LocalUtils.log(AlonsoUtils.first + PREFIXC + "Join our official support server on plugin-support.example/discord");
            LocalUtils.log(AlonsoUtils.second + "===================================================================================");
            LocalUtils.log("");

        }else {

            LocalUtils.log("&c=====================================================================================");
            LocalUtils.log("&c[" + PLUGIN + "] You are using an unknown fork (" + Bukkit.getName() + "). Plugin might have");
            LocalUtils.log("&c[" + PLUGIN + "] errors and not work properly. Consider using SPIGOT!");
            LocalUtils.log("&c[" + PLUGIN + "] This is not an error! This is just a warning to let you know that this");
            LocalUtils.log("&c[" + PLUGIN + "] plugin has not been tested on this fork. This plugin was made for spigot");
            LocalUtils.log("&c[" + PLUGIN + "] and has been tested on spigot only. If you have issues report them to the");
            LocalUtils.log("&c[" + PLUGIN + "] developer instead of reviewing 1 star. Thanks in advanced!");
            LocalUtils.log("&c[" + PLUGIN + "] Only spigot, paper and forks are supported! Consider using SPIGOT!");
            LocalUtils.log("&c[" + PLUGIN + "] Join our official support server on plugin-support.example/discord");
            LocalUtils.log("&c=====================================================================================");
            LocalUtils.log("");

        }

        // The result is true on every branch; only the logged text depends on the server type.
        return true;
    }

    /**
     * Tests substrings of the Bukkit version in ascending order and returns the first match. For
     * example, "1.16.5-R0.1-SNAPSHOT" fails every check from 1.7 to 1.15, matches "1.16" and
     * returns v1_16.
     */
    public static ServerVersion getServerVersion() {
        String version = Bukkit.getBukkitVersion().trim();
        if(version.contains("1.7")) {
            return ServerVersion.v1_7;
        }else if(version.contains("1.8")) {
            return ServerVersion.v1_8;
        }else if(version.contains("1.9")) {
            return ServerVersion.v1_9;
        }else if(version.contains("1.10")) {
            return ServerVersion.v1_10;
        }else if(version.contains("1.11")) {
            return ServerVersion.v1_11;
        }else if(version.contains("1.12")) {
            return ServerVersion.v1_12;
        }else if(version.contains("1.13")) {
            return ServerVersion.v1_13;
        }else if(version.contains("1.14")) {
            return ServerVersion.v1_14;
        }else if(version.contains("1.15")) {
            return ServerVersion.v1_15;
        }else if(version.contains("1.16")) {
            return ServerVersion.v1_16;
        }else if(version.contains("1.17")) {
            return ServerVersion.v1_17;
        }else if(version.contains("1.18")) {
            return ServerVersion.v1_18;
        }else if(version.contains("1.19")) {
            return ServerVersion.v1_19;
        }
        // Any version string that matches none of the checks is treated as v2_0, the highest
        // weight.
        return ServerVersion.v2_0;
    }

    /**
     * Paper is tested first because Paper builds also carry Spigot classes. If the Paper lookup
     * throws anything, the Spigot class names are tried. If that also throws, the result is
     * CRAFTBUKKIT.
     */
    private static ServerType getServerType() {
        try {

            //Paper
            LocalUtils.findClasses("com.destroystokyo.paper.event.player.PlayerJumpEvent",
                    "com.destroystokyo.paper.event.block.BeaconEffectEvent",
                    "com.destroystokyo.paper.PaperConfig",
                    "org.github.paperspigot.event.block.BeaconEffectEvent",
                    "org.github.paperspigot.PaperSpigotConfig",
                    "org.github.paperspigot.exception.ServerException");
            return ServerType.PAPER;

        }catch (Throwable ignored1) {
            try {

                //Spigot
                LocalUtils.findClasses("org.spigotmc.event.entity.EntityDismountEvent",
                        "org.spigotmc.event.entity.EntityMountEvent");
                return ServerType.SPIGOT;
            }catch (Throwable ignored2) {}
        }
        return ServerType.CRAFTBUKKIT;
    }

    /**
     * Set by PluginUtils.load: BUNGEE when the Spigot chat API can send typed messages, PROTOCOL
     * when ProtocolLib supplies a usable method, otherwise UNSUPPORTED.
     */
    public enum ActionBarType {
        PROTOCOL,
        BUNGEE,
        UNSUPPORTED
    }

    public enum ServerType {
        CRAFTBUKKIT,
        SPIGOT,
        PAPER
    }

    /**
     * Weights rise by one per release from 0 (v1_7) to 13 (v2_0). Every comparison method below
     * uses these weights rather than ordinal().
     */
    public enum ServerVersion {
        v1_7(0),
        v1_8(1),
        v1_9(2),
        v1_10(3),
        v1_11(4),
        v1_12(5),
        v1_13(6),
        v1_14(7),
        v1_15(8),
        v1_16(9),
        v1_17(10),
        v1_18(11),
        v1_19(12),
        v2_0(13);

        int weight;

        ServerVersion(int weight){
            this.weight=weight;
        }

        public int getWeight(){
            return this.weight;
        }

        /**
         * "Older" means a lower weight. For example, v1_8 (1) isOlderThan v1_12 (5) is true.
         */
        public boolean isOlderEqualThan(ServerVersion serverVersion) {
            return getWeight() <= serverVersion.getWeight();
        }

        public boolean isOlderThan(ServerVersion serverVersion) {
            return getWeight() < serverVersion.getWeight();
        }

        public boolean isNewerEqualThan(ServerVersion serverVersion) {
            return getWeight() >= serverVersion.getWeight();
        }

        public boolean isNewerThan(ServerVersion serverVersion) {
            return getWeight() > serverVersion.getWeight();
        }

        public boolean isEqualThan(ServerVersion serverVersion) {
            return getWeight() == serverVersion.getWeight();
        }

        public boolean isV1_8() {
            return this == v1_8;
        }

        /**
         * Legacy covers weights 0 to 5, that is v1_7 through v1_12.
         */
        public boolean isLegacy() {
            return getWeight() <= v1_12.getWeight();
        }

        public boolean isNewerEqualThanV1_13() {
            return getWeight() >= v1_13.getWeight();
        }

        public boolean isNewerThanV1_13() {
            return getWeight() > v1_13.getWeight();
        }

        public boolean isNewerThanV1_12() {
            return getWeight() > v1_12.getWeight();
        }

        public boolean isNewerEqualThanV1_11() {
            return getWeight() >= v1_11.getWeight();
        }

        public boolean isNewerEqualThanV1_16() { return getWeight() >= v1_16.getWeight(); }

        public boolean isNewerThanV1_16() {
            return getWeight() > v1_16.getWeight();
        }
        public boolean isNewerThanV1_17() {
            return getWeight() > v1_17.getWeight();
        }
        public boolean isNewerThanV2_0() {
            return getWeight() > v2_0.getWeight();
        }

        public boolean isNewerEqualThanV2_0() {
            return getWeight() >= v2_0.getWeight();
        }
    }

    /**
     * Polls SpigotMC's update endpoint for one resource id and keeps the newest differing version
     * in updateFound. The inner join listener reads that value to notify players.
     */
    public static class Updater {
        private String resourceID;
        private JavaPlugin plugin;

        /**
         * Counts finished checks, successful or failed. Only every third one (0, 3, 6 …) logs the
         * "up-to-date" line, so daily checks don't flood the console.
         */
        private int updateCheckCounter = 0;
        private UpdateFound updateFound = null;
        private String notificationMessage = null;

        /**
         * Does nothing if the plugin is disabled or the resource id is null or empty. In that case
         * no checks are scheduled, no listener is registered and notificationMessage stays null.
         */
        public Updater(JavaPlugin plugin, @Nullable String resourceID, boolean notify, @Nullable String notifyPermission, String notificationMessage){
            this.plugin=plugin;
            this.resourceID=resourceID;

            if(!plugin.isEnabled())return;
            if(resourceID==null || resourceID.isEmpty())return;
            startChecking();

            // The listener is only useful once updateFound has been set by a check.
            if(notify)new UpdateJoinListener(plugin,notifyPermission);

            // When no message is passed, a default is built from PREFIX with a {LINK} placeholder,
            // which the join listener fills in.
            this.notificationMessage = LocalUtils.colorize(notificationMessage==null?
                    (String.format("%s&eA new update has been found! Download it here &c{LINK}",PREFIX))
                    :notificationMessage);
        }

        /**
         * Runs the request on a Bukkit async task so the network wait never blocks the main
         * thread. updateFound is written from that thread and read later by the join listener.
         */
        private void checkUpdate() {
            if (resourceID == null || resourceID.isEmpty()) return;
            Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
                HttpsURLConnection connection = null;

                try {
                    connection = (HttpsURLConnection) new URL(String.format("https://api.spigotmc.org/legacy/update.php?resource=%s", resourceID)).openConnection();
                    // 1250 ms limit for both connecting and reading, so a slow endpoint ends the
                    // check with the failure message instead of hanging.
                    int timed_out = 1250;

                    connection.setConnectTimeout(timed_out);
                    connection.setReadTimeout(timed_out);

                    // Only the first line of the response is read and used as the remote version
                    // string. If that line is null, the equals call below throws, and the catch
                    // block reports it as a failed check.
                    String localPluginVersion = plugin.getDescription().getVersion(), spigotPluginVersion = new BufferedReader(new InputStreamReader(connection.getInputStream())).readLine();

                    LocalUtils.logp("Checking for updates...");

                    // Any string difference counts as an update, including a remote version older
                    // than the local one.
                    if (!spigotPluginVersion.equals(localPluginVersion)) {
                        updateFound = new UpdateFound(spigotPluginVersion,resourceID);
                        LocalUtils.logp(String.format("&aNew version available: %s", spigotPluginVersion));
                        LocalUtils.logp("&aPlease download the latest version to get support!");
                        LocalUtils.logp(String.format("&aDownload: https://www.spigotmc.org/resources/%s/" ,resourceID));
                    } else if(updateCheckCounter % 3 == 0) {
                        LocalUtils.logp("&ePlugin up-to-date! You have the latest version!");
                    }
                    connection.disconnect();
                    // The counter is incremented in both the success and the failure path, so the
                    // every-third-check logging stays on schedule either way.
                    updateCheckCounter++;
                } catch (Exception e) {
                    LocalUtils.log(String.format("&c%sFailed to check for an update on SpigotMC.org!",PREFIXC));
                    updateCheckCounter++;
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            });
        }

        private void startChecking() {
            // Starts with no delay and repeats every TimeUnit.DAYS.toSeconds(1)*20 = 86400*20 =
            // 1,728,000 ticks, which is one day at 20 ticks per second. The task cancels itself
            // once the plugin is disabled.
            new BukkitRunnable() {
                @Override
                public void run() {
                    if(!plugin.isEnabled()) {
                        cancel();
                        return;
                    }
                    checkUpdate();
                }
            }.runTaskTimerAsynchronously(plugin,0L,TimeUnit.DAYS.toSeconds(1)*20);
        }

        /**
         * A non-static inner class, so it reads the enclosing Updater's updateFound and
         * notificationMessage when a player joins.
         */
        public class UpdateJoinListener implements Listener {
            private JavaPlugin plugin;
            private String notifyPermission;

            public UpdateJoinListener(JavaPlugin plugin, @Nullable String notifyPermission){
                this.plugin=plugin;
                // Null or "none" (any case) is stored as null, which limits notifications to ops.
                // The listener registers itself with the plugin manager, so creating it is enough.
                this.notifyPermission=(notifyPermission!=null && !(notifyPermission).equalsIgnoreCase("none"))?notifyPermission:null;
                plugin.getServer().getPluginManager().registerEvents(this,plugin);
            }

            @EventHandler
            public void onJoinUpdate(PlayerJoinEvent e) {
                if(updateFound!=null) {
                    // Ops are always notified. Other players are notified only when a permission
                    // is set and they hold it.
                    if((e.getPlayer().isOp() || (notifyPermission != null) && e.getPlayer().hasPermission(notifyPermission))) {
                        e.getPlayer().sendMessage(notificationMessage
                                .replace("{NEWLINE}", "\n")
                                .replace("{CURRENT}",plugin.getDescription().getVersion())
                                .replace("{NEW}",updateFound.getNewVersion())
                                .replace("{LINK}",updateFound.getDownloadLink()));
                    }
                }
            }
        }

        public class UpdateFound {
            private String newVersion;
            private String resourceID;
            public UpdateFound(String newVersion,String resourceID) {
                this.newVersion=newVersion;
                this.resourceID=resourceID;
            }
            public String getNewVersion() {
                return newVersion;
            }
            /**
             * The link is built from the resource id and points at the resource's history page, so
             * it needs no data from the response.
             */
            public String getDownloadLink() {
                return String.format("https://www.spigotmc.org/resources/%s/history", resourceID);
            }
        }

    }

    /**
     * Collects the features the server offers: version, server type, action-bar method,
     * custom-model support and which soft dependencies are installed. load runs once, from the
     * constructor.
     */
    public static class PluginUtils {
        private JavaPlugin plugin;
        private ActionBarType actionBarType;
        private ServerType serverType;
        private ServerVersion serverVersion;
        private boolean protocolLibSupport;
        private boolean customModelSupport;
        private int actionBarProtocolMethod;

        private boolean betterHeadsSupported;
        /**
         * These static flags are evaluated when the class loads. The matching instance flags are
         * re-read in load, so the two can differ if plugins load in between.
         */
        private static boolean betterHeadsSupport = Bukkit.getServer().getPluginManager().getPlugin("BetterHeads")!=null;

        private boolean nbtApiSupported;
        private static boolean nbtApiSupport = Bukkit.getServer().getPluginManager().getPlugin("NBTAPI")!=null;

        private boolean placeholderApiSupported;
        private static boolean placeholderApiSupport = Bukkit.getServer().getPluginManager().getPlugin("PlaceholderAPI")!=null;

        public PluginUtils(JavaPlugin plugin) {
            this.plugin=plugin;
            this.load();
        }

        private void load() {
            this.actionBarType = ActionBarType.UNSUPPORTED;
            this.betterHeadsSupported = Bukkit.getServer().getPluginManager().getPlugin("BetterHeads")!=null;
            this.nbtApiSupported = Bukkit.getServer().getPluginManager().getPlugin("NBTAPI")!=null;
            this.placeholderApiSupported = Bukkit.getServer().getPluginManager().getPlugin("PlaceholderAPI")!=null;
            this.serverType = AlonsoUtils.serverType;
            this.serverVersion = AlonsoUtils.serverVersion;
            this.protocolLibSupport = false;
            // Compares weights against v1_14 (7), so v1_14 and every later value, including the
            // fallback v2_0, count as supporting custom models.
            this.customModelSupport = serverVersion.getWeight() >= ServerVersion.v1_14.getWeight();
            this.actionBarProtocolMethod = -1;
            // Reflection checks that Player.Spigot has sendMessage(ChatMessageType,
            // BaseComponent). Any Throwable, such as a missing class or method, leaves the action
            // bar UNSUPPORTED.
            try {
                Class<?> CLASS_CHAT_MESSAGE_TYPE = Class.forName("net.md_5.bungee.api.ChatMessageType");
                Class<?> CLASS_BASE_COMPONENT = Class.forName("net.md_5.bungee.api.chat.BaseComponent");
                Player.Spigot.class.getDeclaredMethod("sendMessage", CLASS_CHAT_MESSAGE_TYPE, CLASS_BASE_COMPONENT);
                LocalUtils.logp("BungeeCord action bar available. Hooking..");
                this.actionBarType = ActionBarType.BUNGEE;
            } catch (Throwable ignored) {
                LocalUtils.logp("BungeeCord action bar not available for your server type/version! Skipping..");
            }
            // The ProtocolLib flag is set whenever the plugin is present, even when BUNGEE is
            // already chosen for the action bar.
            if(plugin.getServer().getPluginManager().getPlugin("ProtocolLib")!=null) {
                LocalUtils.logp("ProtocolLib found! Checking..");
                this.protocolLibSupport = true;
                // BUNGEE takes priority, so ProtocolLib is asked for a method only when the
                // reflection check failed.
                if(this.actionBarType != ActionBarType.BUNGEE) {
                    this.actionBarProtocolMethod = ProtocolLibUtils.getProtocolActionBarMethod();
                    // -1 means ProtocolLibUtils found no usable method, so the type stays
                    // UNSUPPORTED.
                    if(actionBarProtocolMethod != -1)this.actionBarType = ActionBarType.PROTOCOL;
                }
            }else {
                LocalUtils.logp("ProtocolLib not found! Skipping..");
            }
        }

        public ServerType getServerType() {
            return serverType;
        }

        public ServerVersion getServerVersion() {
            return serverVersion;
        }

        public ActionBarType getActionBarType() {
            return actionBarType;
        }

        public boolean isProtocolLibSupported() {
            return protocolLibSupport;
        }

        public boolean isCustomModelSupported() {
            return customModelSupport;
        }

        public boolean isV1_8() {
            return (serverVersion == ServerVersion.v1_8);
        }

        public int getActionBarProtocolMethod() {
            return actionBarProtocolMethod;
        }

        public boolean isBetterHeadsSupported() {
            return betterHeadsSupported;
        }

        public static boolean hasBetterHeadsSupport() {
            return betterHeadsSupport;
        }

        public boolean isNbtApiSupported() {
            return nbtApiSupported;
        }

        public static boolean hasNbtApiSupport() {
            return nbtApiSupport;
        }

        public boolean isPlaceholderApiSupported() {
            return placeholderApiSupported;
        }

        public static boolean hasPlaceholderApiSupport() {
            return placeholderApiSupport;
        }
    }

    /**
     * Base64 skull texture of the developer.
     */
    public static final String DEVELOPER_TEXTURE = "ewogICJ0aW1lc3RhbXAiIDogMTU5NDQ0NjkyMDI5NiwKICAicHJvZmlsZUlkIiA6ICJlMWMxYTE5NDdlODY0MTRmODZiYjQyZDgyYTIxY2ZiOCIsCiAgInByb2ZpbGVOYW1lIiA6ICJBbG9uc29BbGlhZ2EiLAogICJ0ZXh0dXJlcyIgOiB7CiAgICAiU0tJTiIgOiB7CiAgICAgICJ1cmwiIDogImh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMTY4YWE3NGNjODg1NzgwNjBkMGZlM2JkOTA4YjM0ZjY5ZjEyZTA3ZjFmODljNWRkYzE1ZTZiZjYwZjA0Y2NjNiIKICAgIH0KICB9Cn0=";

    /**
     * Defines that the implemented class of this interface
     * is a plugin. Plugins must have these features included.
     */
    public interface AlonsoPlugin {
        /**
         * The accessors that an implementing plugin class must expose.
         */
        PluginUtils getPluginUtils();
        FileManager getFiles();
        JavaPlugin getPlugin();
        BetterSocial getMain();
    }
}
