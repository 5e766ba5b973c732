/*
 * Inferno turret with id "inferno", enemies true and friends false. activate aims at the target
 * and returns false when a block is in the way or call(e) returns true; otherwise it passes the
 * target and kingdom to the turret object's own activate and returns true.
 */
package org.renvaro.constants.land.turrets.types;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.util.Vector;
import org.renvaro.constants.land.turrets.styles.TurretTypeInferno;
import org.renvaro.data.Pair;
import org.renvaro.events.items.TurretActivateEvent;

public class TurretInferno extends TurretTypeInferno {
    public TurretInferno() {
        super("inferno", true, false);
    }

    @Override
    public boolean activate(TurretActivateEvent e) {
        Pair<Location, Vector> shootingProperties = shootingDirection(e);
        Location adjustedOrigin = shootingProperties.getKey();
        Vector direction = shootingProperties.getValue();

        if (cantReachTarget(e, adjustedOrigin, direction)) return false;
        if (call(e)) return false;

        LivingEntity target = e.getTarget();
        e.getTurret().activate(target, e.getKingdom());
        return true;
    }
}
