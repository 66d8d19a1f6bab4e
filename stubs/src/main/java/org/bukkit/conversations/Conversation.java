// Stand-in of org.bukkit.conversations.Conversation (Spigot 1.19.4 API): shows prompts and feeds them what is typed.
package org.bukkit.conversations;

import org.bukkit.plugin.Plugin;

public class Conversation {
    private final ConversationContext context;
    private Prompt currentPrompt;
    boolean localEcho = true;
    private boolean started;
    private boolean abandoned;

    public Conversation(Plugin plugin, Conversable forWhom, Prompt firstPrompt) {
        this.context = new ConversationContext(plugin, forWhom);
        this.currentPrompt = firstPrompt;
    }

    /** Takes over the input of the one it is with and shows the first prompt. */
    public void begin() {
        if (started || abandoned) return;
        started = true;
        context.getForWhom().beginConversation(this);
        showPrompts();
    }

    /** Hands typed input to the current prompt; ignored unless the conversation is running. */
    public void acceptInput(String input) {
        if (!started || abandoned || currentPrompt == null) return;
        if (localEcho) context.getForWhom().sendRawMessage(input);
        currentPrompt = currentPrompt.acceptInput(context, input);
        showPrompts();
    }

    private void showPrompts() {
        while (!abandoned) {
            if (currentPrompt == Prompt.END_OF_CONVERSATION) {
                abandon();
                return;
            }
            context.getForWhom().sendRawMessage(currentPrompt.getPromptText(context));
            if (currentPrompt.blocksForInput(context)) return;
            currentPrompt = currentPrompt.acceptInput(context, null);
        }
    }

    /** Ends the conversation; a second call does nothing. */
    public void abandon() {
        if (abandoned) return;
        abandoned = true;
        context.getForWhom().abandonConversation(this);
    }
}
