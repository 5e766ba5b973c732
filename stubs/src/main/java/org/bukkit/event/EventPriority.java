// Stand-in for the Bukkit API type org.bukkit.event.EventPriority.
package org.bukkit.event;

/** When a listener runs: LOWEST first, MONITOR last. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
