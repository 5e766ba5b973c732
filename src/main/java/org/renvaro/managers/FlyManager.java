package org.renvaro.managers;

import org.bukkit.event.Listener;

/**
 * Flying in claimed land (the relation attribute FLY); the land protection job (J16) fills it.
 */
public final class FlyManager implements Listener {
}
