/*
 * Takes the next chat message from a player who is picking a social link and saves it as that
 * link's value instead of letting it reach chat. The constructor registers the listener. onChat
 * looks the player up in the plugin's selecting map, ends their pending selection, checks the
 * message against the media's optional regex, fires a cancellable SocialLinkEvent, then stores the
 * value in the player's data and marks it modified.
 */
package com.selnebex.bettersocial.listeners;

import com.selnebex.bettersocial.BetterSocial;
import com.selnebex.bettersocial.api.events.SocialLinkEvent;
import com.selnebex.bettersocial.others.MediaData;
import com.selnebex.bettersocial.others.PlayerData;
import com.selnebex.bettersocial.others.SelectingData;
import com.selnebex.bettersocial.others.SocialData;
import com.selnebex.bettersocial.others.Sounds;

import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatListener implements Listener {
    private BetterSocial plugin;

    public ChatListener(BetterSocial plugin) {
        this.plugin=plugin;
        plugin.getServer().getPluginManager().registerEvents(this,plugin);
        reloadMessages();
    }

    public void reloadMessages() {
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
        // The isEmpty test skips the key lookup when nobody is selecting; players not in the map
        // chat normally.
        if(!plugin.getSelectingMap().isEmpty() && plugin.getSelectingMap().containsKey(e.getPlayer().getUniqueId())) {
            e.setCancelled(true);
            // The entry is removed before validation, so a rejected input also ends the selection
            // and the player's next message goes to chat.
            SelectingData selectingData=plugin.getSelectingMap().remove(e.getPlayer().getUniqueId());
            selectingData.cancelTask();
            // Both the media definition and the player's loaded data must exist, otherwise an
            // error message and sound follow.
            if(plugin.getMediaDataMap().containsKey(selectingData.getIdentifier())
                    && plugin.getDataMap().containsKey(e.getPlayer().getUniqueId())) {
                MediaData mediaData=plugin.getMediaDataMap().get(selectingData.getIdentifier());

                if(mediaData.hasRegex()) {
                    if(!mediaData.matchesRegex(e.getMessage())) {
                        e.getPlayer().sendMessage(mediaData.getWrongInputMessage());
                        e.getPlayer().playSound(e.getPlayer().getLocation(), Sounds.ANVIL_LAND.getSound(),1,1);
                        return;
                    }
                }

                // Turn section-sign color codes back into '&' codes
                String input = Pattern.compile("(§)([a-f0-9kmnlor])", Pattern.CASE_INSENSITIVE).matcher(e.getMessage()).replaceAll("&$2");
                SocialLinkEvent socialLinkEvent = new SocialLinkEvent(e.getPlayer(), selectingData.getIdentifier(), input);
                Bukkit.getPluginManager().callEvent(socialLinkEvent);
                // If another listener cancels, nothing is saved and no confirmation is sent.
                if(socialLinkEvent.isCancelled()) {
                    return;
                }
                e.getPlayer().playSound(e.getPlayer().getLocation(), Sounds.EXP_ORB.getSound(),1,1);
                PlayerData playerData=plugin.getDataMap().get(e.getPlayer().getUniqueId());
                // put replaces any earlier value for the same identifier.
                playerData.getSocialDataMap().put(selectingData.getIdentifier(),new SocialData(input));
                playerData.markModified();
                e.getPlayer().sendMessage(mediaData.getUpdatedMessage());
            } else {
                e.getPlayer().sendMessage(plugin.messages.unknownError);
                e.getPlayer().playSound(e.getPlayer().getLocation(), Sounds.ITEM_BREAK.getSound(),1,1);
            }
        }
    }
}
