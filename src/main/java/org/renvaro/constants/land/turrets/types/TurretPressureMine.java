/*
 * Pressure mine with id "pressure_mine". open returns null, and activate applies the mine's potion
 * effects to the target and then has the MineTurret create an explosion at the target's location
 * for the kingdom.
 */
package org.renvaro.constants.land.turrets.types;

import org.bukkit.entity.LivingEntity;
import org.renvaro.constants.land.turrets.Turret;
import org.renvaro.constants.land.turrets.objects.MineTurret;
import org.renvaro.constants.land.turrets.styles.TurretTypeMine;
import org.renvaro.events.items.KingdomItemInteractEvent;
import org.renvaro.events.items.TurretActivateEvent;
import org.renvaro.gui.InteractiveGUI;

public class TurretPressureMine extends TurretTypeMine {
    public TurretPressureMine() {
        super("pressure_mine", true, false);
    }

    @Override
    public InteractiveGUI open(KingdomItemInteractEvent<Turret> e, boolean reopen) {
        return null;
    }

    @Override
    public boolean activate(TurretActivateEvent e) {
        LivingEntity target = e.getTarget();
        // There is no reach check or call(e) here, so activation always returns true; the cast
        // relies on TurretTypeMine.build producing a MineTurret.
        MineTurret turret = (MineTurret) e.getTurret();

        target.addPotionEffects(turret.getEffects());
        turret.createExplosion(target.getLocation(), e.getKingdom());
        return true;
    }
}
