/*
 * Holds the settings for one social-media entry and builds the head items that show it in a menu.
 * The constructor stores all fields and then calls loadStuff, which compiles the input pattern and
 * builds the base, not-linked, visit and edit heads once. buildPlayerMedia clones the base head
 * and fills its lore with a player's stored value. matchesRegex checks user input against the
 * pattern, and the remaining getters expose the stored text and items.
 */
package com.selnebex.bettersocial.others;

import com.selnebex.bettersocial.utils.ItemUtils;

import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MediaData {
    
    private String identifier,originalIdentifier,displayname;
    private List<String> notLinkedLore,visitLinkedLore;
    private List<String> mediaShortLore,mediaLongLore;
    private int slot;
    private boolean clickable;
    private String message;
    private List<String> additionalMessage;
    private String subtitle,updatedMessage;
    private String texture;
    private String regexString,noneString,wrongInputMessage;
    private Pattern regExp;
    private ItemStack baseItem,editNotLinkedItem,notLinkedItem,visitLinkedItem;
    
    /**
     * loadStuff must run last because it reads regexString, noneString, texture and the lore
     * lists, which are only set by the assignments above it.
     */
    public MediaData(String identifier,String originalIdentifier,String displayname,List<String> notLinkedLore,List<String> visitLinkedLore,List<String> mediaShortLore,List<String> mediaLongLore,int slot,boolean clickable,String message,List<String> additionalMessage,String subtitle,String updatedMessage,String texture,String regexString,String noneString,String wrongInputMessage) {
        this.identifier = identifier;
        this.originalIdentifier = originalIdentifier;
        this.displayname = displayname;
        this.notLinkedLore = notLinkedLore;
        this.visitLinkedLore = visitLinkedLore;
        this.mediaShortLore = mediaShortLore;
        this.mediaLongLore = mediaLongLore;
        this.slot = slot;
        this.clickable = clickable;
        this.message = message;
        this.additionalMessage = additionalMessage;
        this.subtitle = subtitle;
        this.updatedMessage = updatedMessage;
        this.texture = texture;
        this.regexString = regexString;
        this.noneString = noneString;
        this.wrongInputMessage = wrongInputMessage;
        loadStuff();
    }
    
    private void loadStuff() {
        // The word none, in any case, turns pattern checking off by leaving regExp null; any other
        // string is compiled as a regular expression.
        regExp = regexString.equalsIgnoreCase("none")?null:Pattern.compile(regexString);
        // Built without lore so that buildPlayerMedia can clone it and add lore for each player.
        baseItem = ItemUtils.buildHead(displayname, null, texture);
        notLinkedItem = ItemUtils.buildHead(displayname, notLinkedLore, texture);
        visitLinkedItem = ItemUtils.buildHead(displayname, visitLinkedLore, texture);
        // Picks the long lore when the none text is longer than 32 characters and the short lore
        // otherwise, then replaces {CURRENT} with that text on each line.
        editNotLinkedItem = ItemUtils.buildHead(displayname,
                            (noneString.length() > 32?
                    mediaLongLore.stream().map(line -> line.replace("{CURRENT}", noneString)).collect(Collectors.toList()):
                    mediaShortLore.stream().map(line -> line.replace("{CURRENT}", noneString)).collect(Collectors.toList())),
                texture);
    }
    
    public boolean hasRegex() {
        return regExp != null;
    }
    
    /**
     * With no pattern, all input is accepted. matches() must cover the whole input, so a pattern
     * of digits rejects "12a" even though it starts with digits.
     */
    public boolean matchesRegex(String input) {
        if (!hasRegex()) return true;
        return regExp.matcher(input).matches();
    }
    
    public String getWrongInputMessage() {
        return wrongInputMessage;
    }
    
    public ItemStack buildPlayerMedia(SocialData socialData) {
        // With no linked value, the prebuilt edit item itself is returned rather than a copy.
        if (socialData == null)
            return getEditNotLinkedItem();
        // Cloning keeps baseItem unchanged for later calls.
        ItemStack mediaItem = baseItem.clone();
        ItemMeta mediaMeta = mediaItem.getItemMeta();
        // The cut here is 25 characters, not the 32 used in loadStuff: a 25-character value gets
        // the long lore and a 24-character value gets the short one.
        if (socialData.getValue().length() >= 25) {
            mediaMeta.setLore(mediaLongLore.stream().map(line -> line.replace("{CURRENT}",socialData.getValue())).collect(Collectors.toList()));
        } else {
            mediaMeta.setLore(mediaShortLore.stream().map(line -> line.replace("{CURRENT}",socialData.getValue())).collect(Collectors.toList()));
        }
        mediaItem.setItemMeta(mediaMeta);
        return mediaItem;
    }

    public int getSlot() {
        return slot;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getOriginalIdentifier() {
        return originalIdentifier;
    }

    public boolean isClickable() {
        return clickable;
    }

    public String getMessage() {
        return message;
    }

    public boolean hasAdditionalMessage() {
        // Throws if the additional-message list was given as null.
        return !additionalMessage.isEmpty();
    }

    public List<String> getAdditionalMessage() {
        return additionalMessage;
    }

    public ItemStack getNotLinkedItem() {
        return notLinkedItem;
    }

    public ItemStack getEditNotLinkedItem() {
        return editNotLinkedItem;
    }

    public ItemStack getVisitLinkedItem() {
        return visitLinkedItem;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUpdatedMessage() {
        return updatedMessage;
    }

}
