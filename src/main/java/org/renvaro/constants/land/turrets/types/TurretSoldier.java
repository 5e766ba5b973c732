/*
 * Soldier turret with id "soldier", enemies true and friends false. activate does no reach ray
 * trace, returns false if call(e) returns true, and otherwise delegates to the turret object's
 * activate.
 */
package org.renvaro.constants.land.turrets.types;

import org.bukkit.entity.LivingEntity;
import org.renvaro.constants.land.turrets.styles.TurretTypeSoldier;
import org.renvaro.events.items.TurretActivateEvent;

public class TurretSoldier extends TurretTypeSoldier {
    public TurretSoldier() {
        super("soldier", true, false);
    }

    @Override
    public boolean activate(TurretActivateEvent e) {
        if (call(e)) return false;

        LivingEntity target = e.getTarget();
        e.getTurret().activate(target, e.getKingdom());
        return true;
    }
}
