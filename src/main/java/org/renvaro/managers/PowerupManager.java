package org.renvaro.managers;

import org.bukkit.event.Listener;

/**
 * The listener of the kingdom powerups. It has no handlers: nothing in the code says what it
 * handles (no {@code Powerup} constant is named anywhere).
 */
public final class PowerupManager implements Listener {
}
