package org.renvaro.managers.land.protection;

import org.bukkit.event.Listener;

/**
 * Pistons moving blocks across land borders; the land protection job (J16) fills it.
 */
public final class LandPistonManager implements Listener {
}
