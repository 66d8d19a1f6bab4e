/*
 * Loads the plugin's user-facing texts from the main config and keeps them, already
 * color-formatted, in public fields. The constructor loads them at once, so the fields are filled
 * as soon as the object exists, and reloadMessages can be called again to replace every field with
 * fresh values from the config. Single messages come from string keys under Messages, and the two
 * help texts come from string lists.
 */
package com.selnebex.bettersocial.others;

import com.selnebex.bettersocial.utils.AlonsoUtils;
import com.selnebex.bettersocial.utils.LocalUtils;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;

public class Messages {
    private AlonsoUtils.AlonsoPlugin plugin;
    
    public String noPermission, noPermissionEdit, invalidTarget, invalidTargetInDatabase, reloaded, removeNotLinked, removeRemoved,
            unknownError, unknownErrorOtherDatabase, noInput, placeholderValueNone, placeholderStatusLinked,
            placeholderStatusNotLinked, pleaseReconnect, pleaseReconnectOther;

    public List<String> helpAdmin,helpUser;
    
    public Messages(AlonsoUtils.AlonsoPlugin plugin) {
        this.plugin = plugin;
        reloadMessages();
    }
    
    public void reloadMessages() {
        // The config is fetched again on each reload, so any change to the loaded configuration
        // shows up in the replaced fields.
        FileConfiguration config = plugin.getFiles().getConfig().get();

        // Messages //
        noPermission = LocalUtils.colorize(config.getString("Messages.No-permission"));
        noPermissionEdit = LocalUtils.colorize(config.getString("Messages.No-permission-edit"));
        invalidTarget = LocalUtils.colorize(config.getString("Messages.Invalid-player"));
        invalidTargetInDatabase = LocalUtils.colorize(config.getString("Messages.Invalid-player-in-database"));
        reloaded = LocalUtils.colorize(config.getString("Messages.Reloaded"));
        
        removeNotLinked = LocalUtils.colorize(config.getString("Messages.Remove.Not-linked"));
        removeRemoved = LocalUtils.colorize(config.getString("Messages.Remove.Removed"));
        
        unknownError = LocalUtils.colorize(config.getString("Messages.Unknown-error"));
        // Read from the key Unknown-error-search-other, whose name differs from the field's.
        unknownErrorOtherDatabase = LocalUtils.colorize(config.getString("Messages.Unknown-error-search-other"));

        noInput = LocalUtils.colorize(config.getString("Messages.No-input"));
        
        // These three texts are what the placeholder hook returns for an unlinked value and for
        // the linked or unlinked status.
        placeholderValueNone = LocalUtils.colorize(config.getString("Messages.Placeholders.Value-none"));
        placeholderStatusLinked = LocalUtils.colorize(config.getString("Messages.Placeholders.Status-linked"));
        placeholderStatusNotLinked = LocalUtils.colorize(config.getString("Messages.Placeholders.Status-unlinked"));

        pleaseReconnect = LocalUtils.colorize(config.getString("Messages.Please-reconnect"));
        pleaseReconnectOther = LocalUtils.colorize(config.getString("Messages.Please-reconnect-other"));
        
        // Lists go through the list form of colorize, so each help line is formatted separately.
        helpAdmin = LocalUtils.colorize(config.getStringList("Messages.Help.Admin"));
        helpUser = LocalUtils.colorize(config.getStringList("Messages.Help.User"));
    }
}
