package org.renvaro.managers.land;

import org.bukkit.event.Listener;

/**
 * Fires TurretActivateEvent at the targets in range of turrets; the turrets job (J26) fills it.
 */
public final class LandTurretWatcher implements Listener {
}
