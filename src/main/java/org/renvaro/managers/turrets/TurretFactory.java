package org.renvaro.managers.turrets;

import org.bukkit.event.Listener;

/**
 * Placing, breaking and using turret items; the turrets job (J26) fills it.
 */
public final class TurretFactory implements Listener {
}
