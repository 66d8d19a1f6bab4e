/*
 * Bundles a media identifier with an optional scheduled task and an optional conversation. The two
 * cancel methods stop the task or abandon the conversation, doing nothing when either is null.
 */
package com.selnebex.bettersocial.others;

import org.bukkit.conversations.Conversation;
import org.bukkit.scheduler.BukkitTask;

public class SelectingData {

    private String identifier;
    private BukkitTask bukkitTask;
    private Conversation conversation;
    
    public SelectingData(String identifier,BukkitTask bukkitTask,Conversation conversation) {
        this.identifier = identifier;
        this.bukkitTask = bukkitTask;
        this.conversation = conversation;
    }
    
    public String getIdentifier() {
        return identifier;
    }
    
    public BukkitTask getBukkitTask() {
        return bukkitTask;
    }
    
    public void cancelTask() {
        if (bukkitTask != null)
            bukkitTask.cancel();
    }
    
    public Conversation getConversation() {
        return conversation;
    }
    
    public void cancelConversation() {
        if (conversation != null)
            conversation.abandon();
    }
}
