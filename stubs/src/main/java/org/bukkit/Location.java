// Stand-in of org.bukkit.Location (Spigot 1.19.4 API): a player's place, only passed along with sounds.
package org.bukkit;

public class Location {
}
