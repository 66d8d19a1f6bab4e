/*
 * Handles clicks in inventories whose holder is a SocialMediaHolder, cancelling each such click
 * and branching on the holder's type. Type 0 acts on the clicker's own cached PlayerData: a left
 * click on a media slot starts a chat conversation driven by ThePrompt with a timeout task, both
 * recorded in the plugin's selecting map, while a right click removes that link and fires
 * SocialUnlinkEvent. Type 1 acts on the holder's PlayerData, running configured commands for the
 * head and back slots and printing a linked account's message, clickable where supported.
 * Slot-to-identifier and identifier-to-MediaData lookups come from maps the plugin owns.
 */
package com.selnebex.bettersocial.listeners;

import com.selnebex.bettersocial.BetterSocial;
import com.selnebex.bettersocial.api.events.SocialUnlinkEvent;
import com.selnebex.bettersocial.others.MediaData;
import com.selnebex.bettersocial.others.PlayerData;
import com.selnebex.bettersocial.others.SelectingData;
import com.selnebex.bettersocial.others.SocialData;
import com.selnebex.bettersocial.others.SocialMediaHolder;
import com.selnebex.bettersocial.others.Sounds;
import com.selnebex.bettersocial.others.ThePrompt;
import com.selnebex.bettersocial.utils.LocalUtils;

import net.md_5.bungee.api.chat.ClickEvent;

import org.bukkit.Bukkit;
import org.bukkit.conversations.Conversation;
import org.bukkit.conversations.ConversationFactory;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class ClickListener implements Listener {
    private BetterSocial plugin;
    /**
     * Shared factory; each left-click selection sets the first prompt, non-player exclusion and
     * local echo on it again before building its conversation.
     */
    public ConversationFactory conversationFactory;
    /**
     * Construction registers the instance with the plugin manager, so the listener is live as soon
     * as the constructor returns.
     */
    public ClickListener(BetterSocial plugin) {
        this.plugin=plugin;
        this.conversationFactory=new ConversationFactory(this.plugin);
        this.plugin.getServer().getPluginManager().registerEvents(this, this.plugin);
        this.reloadMessages();
    }

    public void reloadMessages() {

    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if(e.getInventory().getHolder() instanceof SocialMediaHolder) {
            // Every click in the view is cancelled, including clicks in the player's own lower
            // inventory, because getInventory returns the top inventory whichever part was
            // clicked.
            e.setCancelled(true);
            SocialMediaHolder holder = (SocialMediaHolder)e.getInventory().getHolder();
            if(holder.getType()==0) {
                // Raw slots number the whole view from the top inventory's first slot, so backSlot
                // and the other configured slots are positions in the menu itself.
                if(e.getRawSlot() == this.plugin.backSlot) {
                    Player player = (Player) e.getWhoClicked();
                    player.closeInventory();
                    player.playSound(player.getLocation(), Sounds.CLICK_ON.getSound(), 1.0f, 1.0f);
                    // A null command means none is configured; otherwise {TARGET} becomes the menu
                    // owner's name and {PLAYER} the clicker's, and the command is dispatched with
                    // the clicker as sender, so that player's permissions apply.
                    if(this.plugin.editBackCommand!=null) {
                        Bukkit.getServer().dispatchCommand(player,this.plugin.editBackCommand.replace("{TARGET}",holder.getOwnerName()).replace("{PLAYER}",player.getName()));
                    }
                } else {
                    // Without cached data for the clicker, for example before the join-time load
                    // has finished or after it failed, the menu is closed with an error sound
                    // instead of acting on absent data.
                    if (!this.plugin.getDataMap().containsKey(e.getWhoClicked().getUniqueId())) {
                        Player player = (Player) e.getWhoClicked();
                        player.closeInventory();
                        player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1.0f, 1.0f);
                    } else {
                        if (this.plugin.getSlotIdentifierMap().containsKey(e.getRawSlot())) {
                            // Only plain left and right clicks act; shift, middle, number-key and
                            // other click types return here with the click already cancelled.
                            boolean left = e.getClick() == ClickType.LEFT;
                            if (!left && e.getClick() != ClickType.RIGHT) {
                                return;
                            }
                            // Slots whose identifier has no MediaData in the media map are
                            // ignored.
                            String identifier = this.plugin.getSlotIdentifierMap().get(e.getRawSlot());
                            if (this.plugin.getMediaDataMap().containsKey(identifier)) {
                                Player player = (Player) e.getWhoClicked();
                                PlayerData data = this.plugin.getDataMap().get(player.getUniqueId());
                                if (left) {
                                    // The menu is closed so the player can answer the prompt in
                                    // chat.
                                    player.closeInventory();
                                    // Any earlier pending selection is torn down first,
                                    // conversation and timeout task both, so a player has at most
                                    // one live selection and the old timeout cannot fire during
                                    // the new one.
                                    if (this.plugin.getSelectingMap().containsKey(player.getUniqueId())) {
                                        SelectingData sData = this.plugin.getSelectingMap().get(player.getUniqueId());
                                        sData.cancelConversation();
                                        sData.cancelTask();
                                        this.plugin.getSelectingMap().remove(player.getUniqueId());
                                    }
                                    MediaData media = this.plugin.getMediaDataMap().get(identifier);
                                    // "&r" is a colour reset with no text, so only the media's
                                    // subtitle shows.
                                    LocalUtils.sendTitle(player, "&r", media.getSubtitle());
                                    player.playSound(player.getLocation(), Sounds.EXP_ORB.getSound(), 1.0f, 1.0f);
                                    // Local echo is off so the player's typed answer is not echoed
                                    // back; ThePrompt receives the identifier being linked.
                                    Conversation conversation = this.conversationFactory
                                            .withFirstPrompt(new ThePrompt(this.plugin, identifier))
                                            .thatExcludesNonPlayersWithMessage("Console cannot have conversations..")
                                            .withLocalEcho(false)
                                            .buildConversation(player);
                                    conversation.begin();
                                    // Timeout of 2400 ticks, two minutes at the normal 20 ticks
                                    // per second: if the selection entry is still present it is
                                    // removed and its conversation cancelled, then the no-input
                                    // message and break sound are sent. Message and sound go out
                                    // even when the entry is already gone, so a selection that
                                    // ends another way has to cancel this task through
                                    // SelectingData.
                                    BukkitTask task = new BukkitRunnable() {
                                        public void run() {
                                            if (ClickListener.this.plugin.getSelectingMap().containsKey(player.getUniqueId())) {
                                                ClickListener.this.plugin.getSelectingMap().remove(player.getUniqueId())
                                                        .cancelConversation();
                                            }
                                            player.sendMessage(ClickListener.this.plugin.messages.noInput);
                                            player.playSound(player.getLocation(), Sounds.ITEM_BREAK.getSound(), 1.0f, 1.0f);
                                        }
                                    }.runTaskLater(plugin, 2400L);
                                    // The entry ties identifier, timeout task and conversation
                                    // together so this listener, the quit handler and the timeout
                                    // can each cancel both parts.
                                    this.plugin.getSelectingMap().put(player.getUniqueId(), new SelectingData(identifier, task, conversation));
                                } else { // Right click try to remove social media!
                                    if (data.getSocialDataMap().containsKey(identifier)) {
                                        // Marked modified so the quit handler's save writes the
                                        // now-empty column; the old value is read before removal
                                        // because the unlink event reports it.
                                        data.markModified();
                                        String oldValue = data.getSocialDataMap().get(identifier).getValue();
                                        data.getSocialDataMap().remove(identifier);
                                        player.playSound(player.getLocation(), Sounds.ITEM_BREAK.getSound(), 1.0f, 1.0f);
                                        player.sendMessage(this.plugin.messages.removeRemoved);
                                        SocialUnlinkEvent unlinkEvent = new SocialUnlinkEvent(player, identifier, oldValue);
                                        // The event fires after the map change, so its listeners
                                        // already see the link removed; the editor is then rebuilt
                                        // from the same PlayerData.
                                        Bukkit.getPluginManager().callEvent(unlinkEvent);
                                        this.plugin.openEditSocialMedia(player,data); // Reopen editor!
                                    } else {
                                        player.sendMessage(this.plugin.messages.removeNotLinked);
                                        player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1.0f, 1.0f);
                                    }
                                }
                            }
                        }
                    }
                }
            } else if(holder.getType()==1) {
                // Type 1 uses the PlayerData stored in the holder, which can belong to someone
                // other than the clicker.
                PlayerData data = holder.getPlayerData();
                // The head slot is checked before the back slot, so if both are configured to the
                // same slot the head action wins.
                if(e.getRawSlot() == this.plugin.playerHeadSlot) {
                    Player player = (Player) e.getWhoClicked();
                    player.playSound(player.getLocation(), Sounds.CLICK_ON.getSound(), 1.0f, 1.0f);
                    // Chooses the online or offline command from the holder data's Player
                    // reference, a null reference counting as offline; with no command for that
                    // state the menu stays open. Here {PLAYER} is the owner's name and {VIEWER}
                    // the clicker's, the reverse of the back commands' naming.
                    if(holder.getPlayerData().getPlayer()!=null&&holder.getPlayerData().getPlayer().isOnline()) {
                        if(this.plugin.playerHeadOnlineCommand!=null) {
                            player.closeInventory();
                            Bukkit.getServer().dispatchCommand(player,this.plugin.playerHeadOnlineCommand.replace("{PLAYER}",holder.getOwnerName()).replace("{VIEWER}",player.getName()));
                        }
                    } else {
                        if(this.plugin.playerHeadOfflineCommand!=null) {
                            player.closeInventory();
                            Bukkit.getServer().dispatchCommand(player,this.plugin.playerHeadOfflineCommand.replace("{PLAYER}",holder.getOwnerName()).replace("{VIEWER}",player.getName()));
                        }
                    }
                } else if(e.getRawSlot() == this.plugin.backSlot) {
                    Player player = (Player) e.getWhoClicked();
                    player.closeInventory();
                    player.playSound(player.getLocation(), Sounds.CLICK_ON.getSound(), 1.0f, 1.0f);
                    if(this.plugin.visitBackCommand!=null) {
                        Bukkit.getServer().dispatchCommand(player,this.plugin.visitBackCommand.replace("{TARGET}",holder.getOwnerName()).replace("{PLAYER}",player.getName()));
                    }
                } else {
                    // When the owner has no links, only noLinkedSlot reacts, with a sound; every
                    // other slot does nothing.
                    if (data.getSocialDataMap().size() == 0) {
                        if(e.getRawSlot() == this.plugin.noLinkedSlot) {
                            Player player = (Player) e.getWhoClicked();
                            player.playSound(player.getLocation(), Sounds.VILLAGER_IDLE.getSound(), 1.0f, 1.0f);
                        }
                    } else {
                        if (this.plugin.getSlotIdentifierMap().containsKey(e.getRawSlot())) {
                            String identifier = this.plugin.getSlotIdentifierMap().get(e.getRawSlot());
                            if (this.plugin.getMediaDataMap().containsKey(identifier)) {
                                MediaData media = this.plugin.getMediaDataMap().get(identifier);
                                Player player = (Player) e.getWhoClicked();
                                // Media the owner has not linked only play a sound.
                                if (data.getSocialDataMap().containsKey(identifier)) {
                                    player.closeInventory();
                                    player.playSound(player.getLocation(), Sounds.LEVEL_UP.getSound(), 1.0f, 1.0f);
                                    // Blank lines before and after frame the output in chat.
                                    player.sendMessage(" ");
                                    SocialData socialData = data.getSocialDataMap().get(identifier);
                                    // The clickable path needs both the media's flag and
                                    // LocalUtils reporting support; otherwise the same message is
                                    // sent as plain text with the same three placeholders.
                                    if (media.isClickable() && LocalUtils.isClickableTextSupported()) {
                                        // The message is passed to createClickable as json after
                                        // replacement, with {SOCIAL_MEDIA} set to the raw stored
                                        // value.
                                        String json = media.getMessage().replace("{TARGET}", holder.getOwnerName()).replace("{PLAYER}", player.getName()).replace("{SOCIAL_MEDIA}", socialData.getValue());
                                        String socialLink = socialData.getValue().toLowerCase().startsWith("https://") ?
                                                socialData.getValue() : socialData.getValue().toLowerCase().startsWith("http://") ?
                                                socialData.getValue() : "https://" + socialData.getValue().trim();
                                        player.spigot().sendMessage(LocalUtils.createClickable(json, null, null,
                                                ClickEvent.Action.OPEN_URL, socialLink));
                                    } else {
                                        player.sendMessage(media.getMessage().replace("{TARGET}", holder.getOwnerName()).replace("{PLAYER}", player.getName())
                                                .replace("{SOCIAL_MEDIA}", socialData.getValue()));
                                    }
                                    // Additional lines get {TARGET} and {PLAYER} replaced but not
                                    // {SOCIAL_MEDIA}.
                                    if(media.hasAdditionalMessage()) {
                                        for(String message : media.getAdditionalMessage()) {
                                            player.sendMessage(message.replace("{TARGET}", holder.getOwnerName()).replace("{PLAYER}", player.getName()));
                                        }
                                    }
                                    player.sendMessage(" ");
                                } else {
                                    player.playSound(player.getLocation(), Sounds.VILLAGER_IDLE.getSound(), 1.0f, 1.0f);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
