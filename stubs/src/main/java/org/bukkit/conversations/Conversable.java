// Stand-in of org.bukkit.conversations.Conversable (Spigot 1.19.4 API): someone a conversation talks with.
package org.bukkit.conversations;

public interface Conversable {
    /** Makes the conversation the one that takes this one's typed input. */
    boolean beginConversation(Conversation conversation);

    /** Stops the conversation from taking this one's input. */
    void abandonConversation(Conversation conversation);

    void sendRawMessage(String message);
}
