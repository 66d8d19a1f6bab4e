// Stand-in of org.bukkit.event.HandlerList (Spigot 1.19.4 API): events keep one; the stand-in PluginManager dispatches by parameter type.
package org.bukkit.event;

public class HandlerList {
}
