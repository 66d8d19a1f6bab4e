// Stand-in of org.bukkit.permissions.PermissionDefault (Spigot 1.19.4 API): who has a registered node by default.
package org.bukkit.permissions;

public enum PermissionDefault {
    TRUE, FALSE, OP, NOT_OP
}
