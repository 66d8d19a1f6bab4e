/*
 * Reads permission node names from the config into public fields and registers permission nodes
 * with the server. The constructor loads them at once, and reloadMessages can be called again to
 * refresh them.
 */
package com.selnebex.bettersocial.others;

import com.selnebex.bettersocial.utils.AlonsoUtils;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;

public class Permissions {
    private AlonsoUtils.AlonsoPlugin plugin;
    
    public String adminPermission,editPermission,othersPermission,offlinePermission;
    
    public Permissions(AlonsoUtils.AlonsoPlugin plugin) {
        this.plugin = plugin;
        reloadMessages();
    }
    
    public void reloadMessages() {
        FileConfiguration config = plugin.getFiles().getConfig().get();
        // Falls back to bettersocial.admin and, unlike the three nodes below, is never turned into
        // null.
        adminPermission = config.getString("Permissions.Admin","bettersocial.admin");

        // Edit and Others default to none, and the word none in any case leaves the field null.
        editPermission = config.getString("Permissions.Edit","none");
        if (editPermission.equalsIgnoreCase("none"))
            editPermission = null;

        othersPermission = config.getString("Permissions.Others","none");
        if (othersPermission.equalsIgnoreCase("none"))
            othersPermission = null;

        // Defaults to a real node, but can still be set to none, which makes the field null.
        offlinePermission = config.getString("Permissions.Offline","bettersocial.offline");
        if (offlinePermission.equalsIgnoreCase("none"))
            offlinePermission = null;
    }
    
    /**
     * The server's plugin manager throws IllegalArgumentException when a node with that name is
     * already registered; the exception is ignored, so repeating the call for the same name has no
     * effect.
     */
    public void addPermission(String permission, PermissionDefault permissionDefault) {
        try {
            Bukkit.getServer().getPluginManager().addPermission(new Permission(permission,permissionDefault));
        } catch (IllegalArgumentException ex) {}
    }
}
