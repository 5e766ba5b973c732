package org.renvaro.managers;

import org.bukkit.event.Listener;

/**
 * The listener of the kingdom powerups; nothing in the code says what it handles.
 */
public final class PowerupManager implements Listener {
}
