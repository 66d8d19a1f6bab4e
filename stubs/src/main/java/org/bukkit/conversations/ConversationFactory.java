// Stand-in of org.bukkit.conversations.ConversationFactory (Spigot 1.19.4 API): builds conversations of one kind.
package org.bukkit.conversations;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class ConversationFactory {
    private final Plugin plugin;
    private Prompt firstPrompt = Prompt.END_OF_CONVERSATION;
    private boolean localEcho = true;
    private String playerOnlyMessage;

    public ConversationFactory(Plugin plugin) {
        this.plugin = plugin;
    }

    public ConversationFactory withFirstPrompt(Prompt firstPrompt) {
        this.firstPrompt = firstPrompt;
        return this;
    }

    /** Whether typed input is shown back to the one who typed it. */
    public ConversationFactory withLocalEcho(boolean localEchoEnabled) {
        this.localEcho = localEchoEnabled;
        return this;
    }

    public ConversationFactory thatExcludesNonPlayersWithMessage(String playerOnlyMessage) {
        this.playerOnlyMessage = playerOnlyMessage;
        return this;
    }

    /** A conversation with the factory's settings; an excluded non-player is told so and gets one that ends at once. */
    public Conversation buildConversation(Conversable forWhom) {
        boolean excluded = playerOnlyMessage != null && !(forWhom instanceof Player);
        if (excluded) forWhom.sendRawMessage(playerOnlyMessage);
        Conversation conversation = new Conversation(plugin, forWhom, excluded ? Prompt.END_OF_CONVERSATION : firstPrompt);
        conversation.localEcho = localEcho;
        return conversation;
    }
}
