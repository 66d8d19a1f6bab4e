/*
 * Collects one line of chat input for a player who has chosen a social media entry, and stores it
 * as that player's link. The Bukkit conversation calls isInputValid first; it does all the work
 * and always returns true, so acceptValidatedInput then ends the conversation after a single
 * reply. Shared state lives in the plugin's selecting, media and player data maps, looked up by
 * player id and by the selection's identifier.
 */
package com.selnebex.bettersocial.others;

import com.selnebex.bettersocial.BetterSocial;
import com.selnebex.bettersocial.api.events.SocialLinkEvent;

import org.bukkit.Bukkit;
import org.bukkit.conversations.ConversationContext;
import org.bukkit.conversations.Prompt;
import org.bukkit.conversations.ValidatingPrompt;
import org.bukkit.entity.Player;

/**
 * Handle the input prompt system.
 * @see ValidatingPrompt
 */
public class ThePrompt extends ValidatingPrompt {
    private BetterSocial plugin;
    /**
     * Used only to pick the prompt text; the stored link uses the identifier from the player's
     * selection data instead.
     */
    private String socialIdentifier;

    /**
     * Setup the prompt.
     * @param plugin - plugin instance
     * @param socialIdentifier - given social identifier.
     */
    public ThePrompt(BetterSocial plugin, String socialIdentifier) {
        this.plugin = plugin;
        this.socialIdentifier = socialIdentifier;
    }

    /**
     * Check if the input is valid.
     * @param context - convo context.
     * @param inputText - input text.
     * @return always true.
     */
    @Override
    protected boolean isInputValid(ConversationContext context, String inputText) {
        if(context.getForWhom() instanceof Player) {
            Player player = (Player)context.getForWhom();
            // A player with no pending selection is let through with nothing saved.
            if(plugin.getSelectingMap().isEmpty() || !plugin.getSelectingMap().containsKey(player.getUniqueId())) return true;
            SelectingData selectingData = plugin.getSelectingMap().get(player.getUniqueId());
            // Cancelled before any later check, so the selection ends even when the input is
            // rejected or the event is cancelled.
            selectingData.cancelTask();
            selectingData.cancelConversation();
            if(!plugin.getMediaDataMap().containsKey(selectingData.getIdentifier()) || !plugin.getDataMap().containsKey(player.getUniqueId())) return true;
            MediaData mediaData = plugin.getMediaDataMap().get(selectingData.getIdentifier());
            // A regex mismatch still returns true, so the player gets no second try.
            if(mediaData.hasRegex() && !mediaData.matchesRegex(inputText)) {
                player.sendMessage(mediaData.getWrongInputMessage());
                player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1.0f, 1.0f);
                return true;
            }
            // Listeners may cancel before anything is written, leaving the old link as it was.
            SocialLinkEvent socialLinkEvent = new SocialLinkEvent(player, selectingData.getIdentifier(), inputText);
            Bukkit.getPluginManager().callEvent(socialLinkEvent);
            if(socialLinkEvent.isCancelled()) return true;
            player.playSound(player.getLocation(), Sounds.EXP_ORB.getSound(), 1.0f, 1.0f);
            PlayerData playerData = plugin.getDataMap().get(player.getUniqueId());
            // Replaces any link already saved under this identifier, and markModified flags the
            // data as changed.
            playerData.getSocialDataMap().put(selectingData.getIdentifier(), new SocialData(inputText));
            playerData.markModified();
            player.sendMessage(mediaData.getUpdatedMessage());
        }
        return true;
    }

    /**
     * End of conversation.
     * @param context - conmvo context.
     * @param s - string.
     * @return a null prompt.
     */
    @Override
    protected Prompt acceptValidatedInput(ConversationContext context, String s) {
        return Prompt.END_OF_CONVERSATION;
    }

    /**
     * Given the prompt text.
     * @param context - conversation context.
     * @return a string.
     */
    @Override
    public String getPromptText(ConversationContext context) {
        if(plugin.getMediaDataMap().containsKey(socialIdentifier)) {
            return plugin.getMediaDataMap().get(socialIdentifier).getSubtitle();
        }
        // Shown when the identifier has no media entry.
        return "§cYou shouldn't be readind this. Contact an administrator!";
    }
}
