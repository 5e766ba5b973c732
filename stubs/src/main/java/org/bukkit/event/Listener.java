// Stand-in for the Bukkit API type org.bukkit.event.Listener.
package org.bukkit.event;

/** A class whose @EventHandler methods receive events. */
public interface Listener {
}
