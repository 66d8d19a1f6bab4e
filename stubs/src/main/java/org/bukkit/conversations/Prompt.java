// Stand-in of org.bukkit.conversations.Prompt (Spigot 1.19.4 API): one step of a conversation.
package org.bukkit.conversations;

public interface Prompt {
    Prompt END_OF_CONVERSATION = null;

    String getPromptText(ConversationContext context);

    boolean blocksForInput(ConversationContext context);

    /** The next prompt, or END_OF_CONVERSATION. */
    Prompt acceptInput(ConversationContext context, String input);
}
