/*
 * Runs a social-media profile plugin for a Bukkit server. On enable it fills in missing config
 * keys, opens a MySQL or SQLite database, loads the enabled media from the social file and adds a
 * column per media, then builds the GUI items and creates the command, listeners and optional
 * hooks. Player records live in the UUID-keyed data map, and the open methods turn a PlayerData
 * plus the media map into a chest GUI. The edit view is one method and the visit view another. On
 * disable it closes those GUIs, saves modified records and closes the connection.
 */
package com.selnebex.bettersocial;

import com.selnebex.bettersocial.commands.MainCommand;
import com.selnebex.bettersocial.listeners.ClickListener;
import com.selnebex.bettersocial.listeners.ConnectionListener;
import com.selnebex.bettersocial.others.Colors;
import com.selnebex.bettersocial.others.Database;
import com.selnebex.bettersocial.others.Database.Data;
import com.selnebex.bettersocial.others.FileManager;
import com.selnebex.bettersocial.others.MediaData;
import com.selnebex.bettersocial.others.Messages;
import com.selnebex.bettersocial.others.Permissions;
import com.selnebex.bettersocial.others.PlaceholderAPIHook;
import com.selnebex.bettersocial.others.PlayerData;
import com.selnebex.bettersocial.others.SelectingData;
import com.selnebex.bettersocial.others.SocialData;
import com.selnebex.bettersocial.others.SocialMediaHolder;
import com.selnebex.bettersocial.utils.AlonsoUtils;
import com.selnebex.bettersocial.utils.AlonsoUtils.AlonsoPlugin;
import com.selnebex.bettersocial.utils.AlonsoUtils.PluginUtils;
import com.selnebex.bettersocial.utils.AlonsoUtils.ServerVersion;
import com.selnebex.bettersocial.utils.AlonsoUtils.Updater;
import com.selnebex.bettersocial.utils.ItemUtils;
import com.selnebex.bettersocial.utils.LocalUtils;

import static com.selnebex.bettersocial.utils.AlonsoUtils.first;
import static com.selnebex.bettersocial.utils.AlonsoUtils.second;
import static com.selnebex.bettersocial.utils.LocalUtils.colorize;
import static com.selnebex.bettersocial.utils.LocalUtils.findMaterial;
import static com.selnebex.bettersocial.utils.LocalUtils.fixInventoryTitle;
import static com.selnebex.bettersocial.utils.LocalUtils.log;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;
import java.util.stream.Collectors;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bstats.bukkit.Metrics;
import org.bstats.charts.AdvancedPie;
import org.bstats.charts.SimplePie;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * The static instance is set early in onEnable. The media maps are rebuilt by reloadMedia, and the
 * GUI items and slots by reloadMessages.
 */
public class BetterSocial extends JavaPlugin implements AlonsoPlugin {
    
    /**
     * Assigned in onEnable before any other object is built, so getInstance returns null before
     * enable.
     */
    private static BetterSocial instance;
    private PluginUtils pluginUtils;
    private FileManager fileManager;
    private Updater updater = null;
    
    //Classes
    public MainCommand mainCommand;
    public Messages messages;
    public Permissions permissions;
    public ClickListener clickListener;
    public ConnectionListener connectionListener;
    // bStats plugin id (0 disables metrics)
    private int bStatsID = 0;
    private String resourceID = "RESOURCE_ID";
    
    /**
     * Maps each configured slot to its lowercased media identifier. If two media share a slot, the
     * one loaded later replaces the earlier one here.
     */
    private HashMap<Integer, String> slotIdentifierMap;
    /**
     * Keyed by the lowercased media identifier. Holds only enabled media, at most 53.
     */
    private HashMap<String, MediaData> mediaDataMap;
    /**
     * Player records keyed by UUID. onDisable saves every entry flagged as modified.
     */
    private HashMap<UUID, PlayerData> dataMap;
    private HashMap<UUID, SelectingData> selectingMap;
    
    /**
     * Holds either the MySQL or the SQLite implementation, chosen in onEnable from Database.Type.
     */
    public Data database;
    public boolean mysqlEnabled = false;
    // Ticks a joining player's load waits; 0 loads at once.
    public int loadDataDelay = 0;
    
    /**
     * Holds the colorized title; each open call replaces {PLAYER} with the profile owner's name.
     */
    private String socialTitle;
    /**
     * Null when the config value is "none" in any case. Otherwise it holds the command text read
     * from config.
     */
    public String editBackCommand;
    public String visitBackCommand;
    /**
     * Always a multiple of 9 from 9 to 54, derived from Options.Size in reloadMessages.
     */
    private int inventorySize;
    /**
     * Each is clamped to the inventory size in reloadMessages. A playerHeadSlot of -1 turns the
     * head item off.
     */
    public int backSlot, noLinkedSlot, playerHeadSlot;
    private List<String> backLore, noMediaLore;
    /**
     * Templates only; buildBackItem and buildNoMediaItem clone them and fill in per-viewer lore.
     */
    private ItemStack backItem, noMediaItem;
    private PlaceholderAPIHook placeholderAPIHook;
    private boolean fillEmpty;
    public boolean debugMode = false;
    /**
     * Placed in empty slots when fillEmpty is on. Rebuilt from Items.Frame.Color on every
     * reloadMessages.
     */
    private ItemStack framePane;
    private Sound openSound;
    
    /**
     * Loaded only while playerHeadSlot is not -1. A command is null when configured as "none".
     */
    public String playerHeadOnlineDisplayname, playerHeadOfflineDisplayname, playerHeadOnlineCommand, playerHeadOfflineCommand;
    public List<String> playerHeadOnlineLore, playerHeadOfflineLore;
    
    
    @Override
    public void onEnable() {
        // Order below matters: config defaults come before any config read, media load before
        // updateTable, and the database before reloadMessages starts its keep-alive task.
        AlonsoUtils.sendEnableText(this);
        AlonsoUtils.isSupported();
        
        instance = this;
        this.pluginUtils = new PluginUtils(this);
        this.fileManager = new FileManager(this);
        
        // Must run before the first config read so newly added default paths are present.
        updateConfiguration();
        
        // Any value other than "mysql", in any case, falls back to SQLite; the default is
        // "sqlite".
        if(getFiles().getConfig().get().getString("Database.Type", "sqlite").equalsIgnoreCase("mysql")) {
            mysqlEnabled = true;
            database = new Database().new MySQL(this);
        }else {
            database = new Database().new SQLite(this);
        }
        
        // Newer servers have the colored pane material. Older ones throw IllegalArgumentException,
        // and the fallback uses the legacy pane with data value 0. reloadMessages later rebuilds
        // this pane with the configured color.
        try {
            framePane = new ItemStack(Material.valueOf("BLACK_STAINED_GLASS_PANE"));
        }catch(IllegalArgumentException e) {
            framePane = new ItemStack(Material.valueOf("STAINED_GLASS_PANE"),1,(short)0);
        }
        ItemMeta blackPaneMeta = framePane.getItemMeta();
        blackPaneMeta.setDisplayName("§r");
        framePane.setItemMeta(blackPaneMeta);
        
        dataMap = new HashMap<>();
        selectingMap = new HashMap<>();
        // Fills mediaDataMap, which updateTable needs in order to add a column per media.
        reloadMedia();
        debugMode = getFiles().getConfig().get().getBoolean("Options.Debug-mode", false);
        updateTable();
        
        reloadMessages();
        
        // Removes spaces inside each alias and drops blanks, so "my alias" becomes "myalias" and
        // an empty entry is skipped.
        List<String> aliases = getFiles().getConfig().get().getStringList("Options.Aliases").stream().map(s->s.replace(" ", "").trim()).filter(s->!s.isEmpty()).collect(Collectors.toList());
        this.mainCommand = new MainCommand(this, "bettersocial", aliases);
        this.messages = new Messages(this);
        this.permissions = new Permissions(this);
        this.clickListener = new ClickListener(this);
        this.connectionListener = new ConnectionListener(this);
        
        // The hook object is created only when PlaceholderAPI is present.
        if(PluginUtils.hasPlaceholderApiSupport()) {
            this.placeholderAPIHook = new PlaceholderAPIHook(this, "bettersocial");
        }
        
        // Metrics are registered only with a non-zero id.
        if(bStatsID != 0) {
            Metrics metrics = new Metrics(this, bStatsID);
            metrics.addCustomChart(new SimplePie("serverType", () -> LocalUtils.firstCase(AlonsoUtils.serverType.name())));
            metrics.addCustomChart(new SimplePie("protocolLibHooked", () -> pluginUtils.isProtocolLibSupported() ? "Yes" : "No"));
            metrics.addCustomChart(new SimplePie("placeholdersAPIHooked", () -> pluginUtils.isPlaceholderApiSupported() ? "Yes" : "No"));
            metrics.addCustomChart(new SimplePie("socialAmount", this::getSocialAmount));
            // Added 1200 ticks after enable. The chart counts other loaded plugins whose author
            // list contains a fixed name, excluding this plugin by name, each with value 1.
            Bukkit.getScheduler().runTaskLater(this, ()-> metrics.addCustomChart(new AdvancedPie("plugins_from_exampleauthor", ()-> {
                Map<String, Integer> pluginsFromSelneBex = new HashMap<>();
                for (Plugin registeredPlugin : getServer().getPluginManager().getPlugins()) {
                    if(registeredPlugin.getDescription().getAuthors().contains("ExampleAuthor") && !registeredPlugin.getName().equalsIgnoreCase(getDescription().getName())) {
                        pluginsFromSelneBex.put(registeredPlugin.getName(), 1);
                    }
                }
                return pluginsFromSelneBex;
            })), 1200L);
        }
        
        // The updater is created only when Updates.Check-updates is true, which is the default.
        // Message and permission may be null when the keys are absent.
        if(getFiles().getConfig().get().getBoolean("Updates.Check-updates", true)) {
            this.updater = new Updater(this, resourceID, getFiles().getConfig().get().getBoolean("Updates.Notify-updates", true), 
                    getFiles().getConfig().get().getString("Updates.Permission", null), 
                    getFiles().getConfig().get().getString("Updates.Message", null));
        }
        // Loads records for players already online, such as after a reload. It needs
        // connectionListener, so it runs last.
        loadPlayers();
    }
    
    /**
     * Buckets the media count in steps of seven for the metrics chart. For example, 10 media give
     * "8 - 14" and 7 give "0 - 7". Since reloadMedia caps the map at 53, the top bucket ends
     * there.
     */
    private String getSocialAmount() {
        return mediaDataMap.size() > 7 ? (mediaDataMap.size() > 14 ? (mediaDataMap.size() > 21 ? (mediaDataMap.size() > 28 ? (mediaDataMap.size() > 35 ? (mediaDataMap.size() > 42 ? (mediaDataMap.size() > 49 ? "50 - 53" : "43 - 49") : "36 - 42") : "29 - 35") : "22 - 28") : "15 - 21") : "8 - 14") : "0 - 7";
    }
    
    /**
     * Hands each online player to ConnectionListener.loadPlayer, the same path used for joining
     * players.
     */
    private void loadPlayers() {
        for (Player onlinePlayer : getServer().getOnlinePlayers()) {
            this.connectionListener.loadPlayer(onlinePlayer);
        }
    }
    
    /**
     * Runs one ALTER TABLE per loaded media, adding a VARCHAR(150) column named after the
     * lowercased identifier with an empty default. Any SQLException is treated as the column
     * already existing and only logged, so the loop goes on with the next media.
     */
    public void updateTable() {
        for (String mediaIdentifier : mediaDataMap.keySet()) {
            try(PreparedStatement preparedStatement = getDatabase().getConnection().prepareStatement("ALTER TABLE " + getDatabase().getTable() + " ADD COLUMN " + mediaIdentifier + " VARCHAR(150) DEFAULT ''")) {
                preparedStatement.executeUpdate();
                LocalUtils.logp("Successfully registered social media '"+mediaIdentifier+"' column in database!");
            } catch (SQLException e) {
                LocalUtils.logp("Social media '"+mediaIdentifier+"' column already registered in database!"); 
            }
        }
    }
    
    /**
     * Replaces both maps with new ones rather than clearing them, so callers holding the old maps
     * keep the old contents.
     */
    public void reloadMedia() {
        this.mediaDataMap = new HashMap<>();
        this.slotIdentifierMap = new HashMap<>();
        
        ConfigurationSection socialSection = getFiles().getSocial().get().getConfigurationSection("Social");
        // The shared lore lists and the "none" text are read once and passed to every MediaData.
        List<String> notLinkedLore = LocalUtils.colorize(getFiles().getConfig().get().getStringList("Items.Visit.Unavailable.Lore"));
        List<String> visitLinkedLore = LocalUtils.colorize(getFiles().getConfig().get().getStringList("Items.Visit.Available.Lore"));
        List<String> mediaShortLore = LocalUtils.colorize(getFiles().getConfig().get().getStringList("Items.Media.Lore-short"));
        List<String> mediaLongLore = LocalUtils.colorize(getFiles().getConfig().get().getStringList("Items.Media.Lore-long"));
        String noneString = LocalUtils.colorize(getFiles().getConfig().get().getString("Messages.Keys.None"));
        
        // Disabled entries are skipped before the cap check, so they never count toward the 53
        // limit.
        for (String originalSocialIdentifier : socialSection.getKeys(false)) {
            ConfigurationSection mediaSection = socialSection.getConfigurationSection(originalSocialIdentifier);
            if(!mediaSection.getBoolean("Enabled", false)) {
                LocalUtils.logp("Media '"+originalSocialIdentifier+"' is disabled in config. Skipping..");
                continue;
            }
            // Checked before adding, so at most 53 media load; the 54th enabled entry stops the
            // loop.
            if(mediaDataMap.size() >= 53) {
                LocalUtils.logp("Attempt to load more than 53 social media. Ignoring..");
                break;
            }
            LocalUtils.logp("Media '"+originalSocialIdentifier+"' is enabled in config. Loading..");
            // Keys that differ only by case collapse to one identifier, and the later one
            // overwrites the earlier in mediaDataMap.
            String socialIdentifier = originalSocialIdentifier.toLowerCase();
            // A missing Slot reads as 0. Open methods skip media whose slot lies at or beyond the
            // inventory size.
            int slot = mediaSection.getInt("Slot");
            String texture = mediaSection.getString("Texture");
            String regex = mediaSection.getString("Regex");
            String wrongInputMessage = colorize(mediaSection.getString("Wrong-input"));
            
            String displayname = colorize(mediaSection.getString("Displayname"));
            boolean clickable = mediaSection.getBoolean("Clickable",false);
            String message = colorize(mediaSection.getString("Message"));
            String subtitle = colorize(mediaSection.getString("Sub-title"));
            String updatedMessage = colorize(mediaSection.getString("Updated"));
            List<String> additionalMessage = colorize(mediaSection.getStringList("Additional"));
            
            MediaData mediaData = new MediaData(socialIdentifier,originalSocialIdentifier,displayname,notLinkedLore,visitLinkedLore,
                    mediaShortLore,mediaLongLore,slot,clickable,message,additionalMessage,subtitle,updatedMessage,texture,regex,noneString,wrongInputMessage);
            
            mediaDataMap.put(socialIdentifier, mediaData);
            slotIdentifierMap.put(slot, socialIdentifier);
            LocalUtils.logp("Media '"+originalSocialIdentifier+"' successfully enabled! Slot: "+slot);
        }
    }
    
    /**
     * Closes the GUIs first, then saves only modified records, and closes the database last
     * because saveData needs the connection.
     */
    @Override
    public void onDisable() {
        closeInventories();
        for (PlayerData playerData : getDataMap().values()) {
            if(playerData.isModified()) {
                this.connectionListener.saveData(playerData);
            }
        }
        if(database != null)
            database.closeConnection();
        AlonsoUtils.sendDisableText();
    }
    
    /**
     * Closes only inventories whose top holder is a SocialMediaHolder. If reading the open view
     * throws, the inventory is closed anyway.
     */
    public void closeInventories() {
        for (Player onlinePlayer : getServer().getOnlinePlayers()) {
            try {
                if(onlinePlayer.getOpenInventory().getTopInventory().getHolder() instanceof SocialMediaHolder) {
                    onlinePlayer.closeInventory();
                }
            }catch(Throwable e) {
                onlinePlayer.closeInventory();
            }
        }
    }

    @Override
    public BetterSocial getMain() {
        return this;
    }
    
    /**
     * Ticks between keep-alive queries. The default 36000 equals 30 minutes at 20 ticks per
     * second.
     */
    public int keepAliveInterval = 36000;
    public BukkitTask keepAliveTask = null;
    
    /**
     * Rebuilds every GUI item, slot and option from the current config, and restarts the
     * keep-alive task. It can run again on reload; each run cancels the previous task before it
     * starts a new one.
     */
    public void reloadMessages() {
        debugMode = getFiles().getConfig().get().getBoolean("Options.Debug-mode", false);
        // Unknown or missing color names fall back to BLACK.
        Colors frameColor = Colors.getByName(getFiles().getConfig().get().getString("Items.Frame.Color"),Colors.BLACK);
        try {
            framePane = new ItemStack(Material.valueOf(frameColor.getName()+"_STAINED_GLASS_PANE"));
        }catch(IllegalArgumentException e) {
            // On legacy servers the pane color comes from a data value that the Colors entry
            // supplies.
            framePane = new ItemStack(Material.valueOf("STAINED_GLASS_PANE"),1,frameColor.forGlass());
        }
        // Custom model data is set only when the server supports it and the value is positive;
        // negatives clamp to 0, which leaves it unset.
        int frameModelData = pluginUtils.isCustomModelSupported() ? Math.max(0, getFiles().getConfig().get().getInt("Items.Frame.Custom-model-data", 0)) : 0;
        ItemMeta framePaneMeta = framePane.getItemMeta();
        if (frameModelData != 0) framePaneMeta.setCustomModelData(frameModelData);
        framePaneMeta.setDisplayName("§r");
        framePane.setItemMeta(framePaneMeta);
        // Reads minutes with a floor of 5 and turns them into ticks at 1200 per minute, so 30
        // gives 36000 and 2 gives 6000.
        this.keepAliveInterval = Math.max(5, getFiles().getConfig().get().getInt("Database.Keep-connection-interval", 30))*1200;
        this.socialTitle = colorize(getFiles().getConfig().get().getString("Messages.Social.Title", "&7Social Media: {PLAYER}"));
        // Rows clamp to 1–6 and are multiplied by 9. For example, 4 gives 36 slots and 10 gives
        // 54.
        this.inventorySize = Math.max(1, Math.min(getFiles().getConfig().get().getInt("Options.Size", 4), 6)) * 9;
        this.fillEmpty = getFiles().getConfig().get().getBoolean("Options.Fill-empty-slots", false);
        this.editBackCommand = getFiles().getConfig().get().getString("Options.Back-edit-command", "none");
        if(editBackCommand.equalsIgnoreCase("none")) this.editBackCommand = null;
        this.visitBackCommand = getFiles().getConfig().get().getString("Options.Back-media-command", "none");
        if(visitBackCommand.equalsIgnoreCase("none")) this.visitBackCommand = null;
        // Back and no-media slots are clamped to 0 and the last slot of the chosen size.
        this.backSlot = Math.max(0, Math.min(inventorySize - 1, getFiles().getConfig().get().getInt("Items.Back.Slot", 31)));
        this.noLinkedSlot = Math.max(0, Math.min(inventorySize - 1, getFiles().getConfig().get().getInt("Items.No-media.Slot", 13)));
        this.noMediaItem = new ItemStack(findMaterial(getFiles().getConfig().get()
                .getString("Items.No-media.Material", "GLASS_BOTTLE")));
        ItemMeta noMediaMeta = noMediaItem.getItemMeta();
        noMediaMeta.setDisplayName(colorize(getFiles().getConfig().get().getString("Items.No-media.Displayname", "&cNo social media :(")));
        this.noMediaLore = colorize(getFiles().getConfig().get().getStringList("Items.No-media.Lore"));
        noMediaItem.setItemMeta(noMediaMeta);
        this.backItem = new ItemStack(findMaterial(getFiles().getConfig().get()
                .getString("Items.Back.Material", "ARROW")));
        ItemMeta backMeta = backItem.getItemMeta();
        backMeta.setDisplayName(colorize(getFiles().getConfig().get().getString("Items.Back.Displayname", "&aBack")));
        this.backLore = colorize(getFiles().getConfig().get().getStringList("Items.Back.Lore"));
        backItem.setItemMeta(backMeta);
        openSound = LocalUtils.getSound(getFiles().getConfig().get().getString("Options.Sounds.Open", "CHEST_OPEN"));
        // Clamped to -1 and the last slot of the chosen size, where -1 turns the player head off.
        // The head texts below are only loaded when it is on.
        this.playerHeadSlot = Math.max(-1, Math.min(inventorySize - 1, getFiles().getConfig().get().getInt("Items.Player.Slot", 30)));
        this.playerHeadOnlineCommand = getFiles().getConfig().get().getString("Items.Player.Online.Command", "none");
        if(playerHeadOnlineCommand.equalsIgnoreCase("none")) playerHeadOnlineCommand = null;
        this.playerHeadOfflineCommand = getFiles().getConfig().get().getString("Items.Player.Offline.Command", "none");
        if(playerHeadOfflineCommand.equalsIgnoreCase("none")) playerHeadOfflineCommand = null;
        if(playerHeadSlot != -1) {
            this.playerHeadOnlineDisplayname = colorize(getFiles().getConfig().get().getString("Items.Player.Online.Displayname"));
            this.playerHeadOnlineLore = colorize(getFiles().getConfig().get().getStringList("Items.Player.Online.Lore"));
            this.playerHeadOfflineDisplayname = colorize(getFiles().getConfig().get().getString("Items.Player.Offline.Displayname"));
            this.playerHeadOfflineLore = colorize(getFiles().getConfig().get().getStringList("Items.Player.Offline.Lore"));
        }
        // Cancels the previous timer so reloads never leave two keep-alive tasks running.
        if(keepAliveTask != null) keepAliveTask.cancel();
        // Runs SELECT 1 off the main thread every interval, first after one interval. Errors are
        // printed and the task keeps running.
        this.keepAliveTask = new BukkitRunnable() {
            @Override
            public void run() {
                if(debugMode) LocalUtils.logp("[DATABASE] Keeping connection alive..");
                try(PreparedStatement preparedStatement = database.getConnection().prepareStatement("SELECT 1")) {
                    preparedStatement.executeQuery();
                } catch (SQLException e) {
                    if(debugMode) LocalUtils.loge("[DATABASE] Issue keeping connection alive..");
                    e.printStackTrace();
                }
            }
        }.runTaskTimerAsynchronously(this, keepAliveInterval, keepAliveInterval);
    }
    
    public static BetterSocial getInstance() {
        return instance;
    }
    
    /**
     * Adds missing default paths only when auto-update is on, which is the default. Existing
     * values are never overwritten, and the file is saved only if at least one path was added.
     */
    private void updateConfiguration() {
        if(getFiles().getConfig().get().getBoolean("Updates.Auto-update-configuration", true)) {
            boolean updated = false;
            // addConfig is placed before "|| updated" so it always runs; reversing the operands
            // would short-circuit after the first addition and skip the rest.
            updated = addConfig(getFiles().getConfig().get(), "Updates.Auto-update-configuration", true) || updated;
            updated = addConfig(getFiles().getConfig().get(), "Options.Fill-empty-slots", false) || updated;
            updated = addConfig(getFiles().getConfig().get(), "Options.Sounds.Open", "CHEST_OPEN") || updated;
            updated = addConfig(getFiles().getConfig().get(), "Items.Player.Slot", 30) || updated;
            updated = addConfig(getFiles().getConfig().get(), "Items.Player.Online.Displayname", "&a&l{PLAYER}") || updated;
            updated = addConfig(getFiles().getConfig().get(), "Items.Player.Online.Lore", Arrays.asList("&fGamemode: &7%player_gamemode%", "&fHealth: &7%player_health_rounded%","&fFirst join: &7%player_first_join_date%")) || updated;
            updated = addConfig(getFiles().getConfig().get(), "Items.Player.Online.Command", "none") || updated;
            updated = addConfig(getFiles().getConfig().get(), "Items.Player.Offline.Displayname", "&c&l{PLAYER}") || updated;
            updated = addConfig(getFiles().getConfig().get(), "Items.Player.Offline.Lore", Arrays.asList("&7Profile owner doesn't seem to be online :(")) || updated;
            updated = addConfig(getFiles().getConfig().get(), "Items.Player.Offline.Command", "none") || updated;
            updated = addConfig(getFiles().getConfig().get(), "Messages.Help.Admin", Arrays.asList("&9 /bettersocial edit <player> &f- &bOpen edit GUI for player","&9 /bettersocial <menu/media> <player> &f- &bOpen media GUI","&9 /bettersocial reload &f- &bReload configuration")) || updated;
            updated = addConfig(getFiles().getConfig().get(), "Messages.Help.User", Arrays.asList("&9 /bettersocial edit &f- &bOpen edit GUI","&9 /bettersocial menu <player> &f- &bOpen media GUI")) || updated;
            updated = addConfig(getFiles().getConfig().get(), "Options.Debug-mode", false) || updated;
            updated = addConfig(getFiles().getConfig().get(), "Options.Aliases", Arrays.asList("social","bsocial")) || updated;
            updated = addConfig(getFiles().getConfig().get(), "Database.Additional-url", "") || updated;
            updated = addConfig(getFiles().getConfig().get(), "Database.Keep-connection-interval", 30) || updated;
            updated = addConfig(getFiles().getConfig().get(), "Items.Frame.Color", "BLACK") || updated;
            updated = addConfig(getFiles().getConfig().get(), "Items.Frame.Custom-model-data", 0) || updated;
            if(updated) {
                getFiles().getConfig().save();
            }
            log(second+"[Auto-update] §7Configuration is up-to-date!");
        }else {
            LocalUtils.logp("Configuration auto-update is not enabled!");
        }
    }
    
    /**
     * Returns true only when the path was absent and has just been set.
     */
    private boolean addConfig(FileConfiguration configuration,String path,Object object) {
        if(!configuration.contains(path)) {
            configuration.set(path, object);
            log(second+"[Auto-update] Adding default configuration in path: "+first+path);
            return true;
        }else return false;
    }

    @Override
    public PluginUtils getPluginUtils() {
        return this.pluginUtils;
    }

    @Override
    public FileManager getFiles() {
        return this.fileManager;
    }
    
    public Data getDatabase() {
        return this.database;
    }

    @Override
    public JavaPlugin getPlugin() {
        return this;
    }
    
    /**
     * Builds the edit view. A linked media shows its built item for the owner's data, and an
     * unlinked one shows the edit placeholder. The holder records whether the viewer owns the
     * profile. It returns false only for null data. Unlike the visit view, this view has no
     * no-media item, head or filler, and it always opens on the calling thread.
     */
    public boolean openEditSocialMedia(Player viewer,PlayerData playerData) {
        if(playerData == null) return false;
        Inventory socialInventory = Bukkit.createInventory(new SocialMediaHolder(
                playerData.getUuid().equals(viewer.getUniqueId()),
                playerData.getPlayername(),playerData.getUuid()), 
                inventorySize, fixInventoryTitle(socialTitle.replace("{PLAYER}", playerData.getPlayername())));
        for (Entry<String,MediaData> entry : mediaDataMap.entrySet()) {
            if(entry.getValue().getSlot() < socialInventory.getSize()) {
                MediaData mediaData = entry.getValue();
                if(playerData.getSocialDataMap().containsKey(entry.getKey())) {
                    SocialData socialData = playerData.getSocialDataMap().get(entry.getKey());
                    socialInventory.setItem(mediaData.getSlot(), mediaData.buildPlayerMedia(socialData));
                }else {
                    socialInventory.setItem(mediaData.getSlot(), mediaData.getEditNotLinkedItem());
                }
            }
        }
        // Set after the media items, so the back item overwrites any media placed on the same
        // slot.
        socialInventory.setItem(backSlot, buildBackItem(viewer,playerData.getPlayername()));
        viewer.openInventory(socialInventory);
        if(openSound != null)
            viewer.playSound(viewer.getLocation(), openSound, 1, 1);
        return true;
    }
    
    /**
     * Builds the visit view. It passes the PlayerData into the holder as well and can be called
     * off the main thread when isAsync is true, in which case only the opening and sound are
     * scheduled onto the main thread.
     */
    public boolean openSocialMedia(Player viewer,PlayerData playerData, boolean isAsync) {
        if(playerData == null) return false;
        Inventory socialInventory = Bukkit.createInventory(new SocialMediaHolder(
                playerData.getUuid().equals(viewer.getUniqueId()),
                playerData.getPlayername(),playerData.getUuid(),playerData), 
                inventorySize, fixInventoryTitle(socialTitle.replace("{PLAYER}", playerData.getPlayername())));
        // With no linked media at all, only the no-media item appears, and no per-media items are
        // placed.
        if(playerData.getSocialDataMap().size() == 0) {
            socialInventory.setItem(noLinkedSlot, buildNoMediaItem(playerData.getPlayername()));
        }else {
            for (Entry<String,MediaData> entry : mediaDataMap.entrySet()) {
                if(entry.getValue().getSlot() < socialInventory.getSize()) {
                    MediaData mediaData = entry.getValue();
                    if(playerData.getSocialDataMap().containsKey(entry.getKey())) {
                        socialInventory.setItem(mediaData.getSlot(), mediaData.getVisitLinkedItem());
                    }else {
                        socialInventory.setItem(mediaData.getSlot(), mediaData.getNotLinkedItem());
                    }
                }
            }
        }
        socialInventory.setItem(backSlot, buildBackItem(viewer,playerData.getPlayername()));
        // Placed after the back item, so the head wins if both share a slot.
        if(playerHeadSlot != -1) {
            socialInventory.setItem(playerHeadSlot, buildHeadItem(viewer,playerData));
        }
        // Runs last, so only slots still null or AIR after media, back and head items get the
        // frame pane.
        if(fillEmpty) {
            for (int i = 0; i < socialInventory.getSize(); i++) {
                ItemStack item = socialInventory.getItem(i);
                if(item == null || item.getType() == Material.AIR) {
                    socialInventory.setItem(i, framePane);
                }
            }
        }
        if(isAsync) {
            Bukkit.getScheduler().runTask(this, ()->{
                viewer.openInventory(socialInventory);
                if(openSound != null)
                    viewer.playSound(viewer.getLocation(), openSound, 1, 1);
            });
        }else {
            viewer.openInventory(socialInventory);
            if(openSound != null)
                viewer.playSound(viewer.getLocation(), openSound, 1, 1);
        }
        return true;
    }
    
    public boolean openSocialMedia(Player viewer,PlayerData playerData) {
        return openSocialMedia(viewer, playerData, false);
    }
    
    /**
     * Clones the template so the shared item is not changed, and replaces {PLAYER} with the
     * owner's name in each lore line.
     */
    public ItemStack buildNoMediaItem(String ownerName) {
        ItemStack clonedNoMediaItem = noMediaItem.clone();
        ItemMeta meta = clonedNoMediaItem.getItemMeta();
        meta.setLore(noMediaLore.stream().map(line->line.replace("{PLAYER}", ownerName)).collect(Collectors.toList()));
        clonedNoMediaItem.setItemMeta(meta);
        return clonedNoMediaItem;
    }
    
    /**
     * Builds the owner's head. The online branch uses the online texts and, when PlaceholderAPI is
     * present, resolves placeholders against the owner. The offline branch uses the offline texts
     * without placeholders. In both, {PLAYER} is the owner and {VIEWER} is the viewer. It relies
     * on the head texts loaded only when playerHeadSlot is not -1.
     */
    public ItemStack buildHeadItem(Player viewer,PlayerData playerData) {
        ItemStack itemStack = ItemUtils.getCleanHead();
        SkullMeta skullMeta = (SkullMeta) itemStack.getItemMeta();
        if(playerData.getPlayer() != null && playerData.getPlayer().isOnline()) {
            if(pluginUtils.isPlaceholderApiSupported()) {
                skullMeta.setDisplayName(colorize(PlaceholderAPI.setPlaceholders(playerData.getPlayer(),
                        playerHeadOnlineDisplayname.replace("{PLAYER}", playerData.getPlayername()).replace("{VIEWER}", viewer.getName()))));
                skullMeta.setLore(playerHeadOnlineLore.stream()
                        .map(line->colorize(PlaceholderAPI.setPlaceholders(playerData.getPlayer(),
                                line.replace("{PLAYER}", playerData.getPlayername()).replace("{VIEWER}", viewer.getName()))))
                        .collect(Collectors.toList()));
            }else {
                skullMeta.setDisplayName(colorize(playerHeadOnlineDisplayname.replace("{PLAYER}", playerData.getPlayername()).replace("{VIEWER}", viewer.getName())));
                skullMeta.setLore(playerHeadOnlineLore.stream()
                        .map(line->colorize(line.replace("{PLAYER}", playerData.getPlayername()).replace("{VIEWER}", viewer.getName())))
                        .collect(Collectors.toList()));
            }
            // Servers at 1.12 or older set the skull owner by name; newer ones use the player
            // object.
            if(pluginUtils.getServerVersion().isOlderEqualThan(ServerVersion.v1_12)) {
                skullMeta.setOwner(playerData.getPlayername());
            }else {
                skullMeta.setOwningPlayer(playerData.getPlayer());
            }
        }else {
            skullMeta.setDisplayName(colorize(playerHeadOfflineDisplayname.replace("{PLAYER}", playerData.getPlayername()).replace("{VIEWER}", viewer.getName())));
            skullMeta.setLore(playerHeadOfflineLore.stream()
                    .map(line->colorize(line.replace("{PLAYER}", playerData.getPlayername()).replace("{VIEWER}", viewer.getName())))
                    .collect(Collectors.toList()));
            if(pluginUtils.getServerVersion().isOlderEqualThan(ServerVersion.v1_12)) {
                skullMeta.setOwner(playerData.getPlayername());
            }else {
                // Resolves the owner by UUID so the skin can be set while they are offline.
                OfflinePlayer offlineTarget = Bukkit.getOfflinePlayer(playerData.getUuid());
                skullMeta.setOwningPlayer(offlineTarget);
            }
        }
        itemStack.setItemMeta(skullMeta);
        return itemStack;
    }
    
    /**
     * In this lore {PLAYER} is the viewer and {TARGET} the profile owner, the reverse of the head
     * item. PlaceholderAPI, when present, resolves against the viewer.
     */
    public ItemStack buildBackItem(Player viewer,String ownerName) {
        ItemStack clonedBackItem = backItem.clone();
        ItemMeta meta = clonedBackItem.getItemMeta();
        if(getPluginUtils().isPlaceholderApiSupported()) {
            meta.setLore(backLore.stream().map(line->PlaceholderAPI.setPlaceholders(viewer, line.replace("{PLAYER}", viewer.getName()).replace("{TARGET}", ownerName))).collect(Collectors.toList()));
        }else {
            meta.setLore(backLore.stream().map(line->line.replace("{PLAYER}", viewer.getName()).replace("{TARGET}", ownerName)).collect(Collectors.toList()));
        }
        clonedBackItem.setItemMeta(meta);
        return clonedBackItem;
    }

    /**
     * Returns the live map, not a copy, so changes by callers affect lookups here.
     */
    public HashMap<Integer, String> getSlotIdentifierMap() {
        return slotIdentifierMap;
    }

    public HashMap<String, MediaData> getMediaDataMap() {
        return mediaDataMap;
    }

    /**
     * Returns the live map that onDisable walks to save modified records.
     */
    public HashMap<UUID, PlayerData> getDataMap() {
        return dataMap;
    }

    public HashMap<UUID, SelectingData> getSelectingMap() {
        return selectingMap;
    }
    
}
