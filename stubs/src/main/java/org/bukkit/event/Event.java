// Stand-in of org.bukkit.event.Event (Spigot 1.19.4 API): the base of every event.
package org.bukkit.event;

public abstract class Event {
}
