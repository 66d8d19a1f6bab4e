// Stand-in of org.spigotmc.event.entity.EntityDismountEvent (Spigot 1.19.4 API): present so a probe for Spigot's classes finds it.
package org.spigotmc.event.entity;

public class EntityDismountEvent {
}
