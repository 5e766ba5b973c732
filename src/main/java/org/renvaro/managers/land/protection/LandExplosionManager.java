package org.renvaro.managers.land.protection;

import org.bukkit.event.Listener;

/**
 * Explosions in claimed land; the land protection job (J16) fills it.
 */
public final class LandExplosionManager implements Listener {
}
