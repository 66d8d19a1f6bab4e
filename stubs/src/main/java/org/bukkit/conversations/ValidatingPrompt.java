// Stand-in of org.bukkit.conversations.ValidatingPrompt (Spigot 1.19.4 API): a prompt that checks its input.
package org.bukkit.conversations;

public abstract class ValidatingPrompt implements Prompt {

    @Override
    public boolean blocksForInput(ConversationContext context) {
        return true;
    }

    /** Valid input goes on to acceptValidatedInput; invalid input asks the same prompt again. */
    @Override
    public Prompt acceptInput(ConversationContext context, String input) {
        return isInputValid(context, input) ? acceptValidatedInput(context, input) : this;
    }

    protected abstract boolean isInputValid(ConversationContext context, String input);

    protected abstract Prompt acceptValidatedInput(ConversationContext context, String input);
}
