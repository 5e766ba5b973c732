/*
 * Ranged turret whose damage grows while it keeps hitting the same entity, drawn as a Laser from
 * its block to the target. Its target (inherited from TargetedRangedTurret), phase, damage and
 * laser are transient runtime state. Each activation either resets damage to the base value for a
 * new target or advances the phase; when the phase count is reached, the damage modifier is added.
 * stop ends the laser and clears the target and phase. checkup calls stop whenever the inherited
 * checkup passes, so the next hit starts again at base damage.
 */
package org.renvaro.constants.land.turrets.objects;

import org.bukkit.entity.LivingEntity;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.land.KingdomItemStyle;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.main.Kingdoms;
import org.renvaro.utils.Laser;

public class InfernoTurret extends TargetedRangedTurret {
    protected transient int phase = 0;
    protected transient double damage;
    protected transient Laser laser;

    public InfernoTurret(KingdomItemStyle type, SimpleLocation location) {
        super(type, location);
    }

    @Override
    public void activate(LivingEntity e, Kingdom kingdom) {
        super.activate(e, kingdom);

        // Example with base 4, modifier 2 and 3 phases, starting at phase 0: the first hit on a
        // new target deals 4. The second and third hits move phase to 1 and 2 and still deal 4.
        // The fourth reaches 3, resets phase to 0 and deals 6. A change of target resets damage
        // but not phase.
        if (target == null || target != e) {
            damage = getDamage(kingdom);
            target = e;
        } else {
            phase++;
            if (phase >= getDamageModifierPhases(kingdom, level)) {
                phase = 0;
                damage += getDamageModifier(kingdom);
            }
        }

        // The laser is started or moved before damage is applied, so the beam shows even on a
        // killing hit.
        startLaser(e);
        // The hit deals the accumulated amount, which starts at the base damage on a new target.
        e.damage(damage);

    }

    public double getDamageModifier(Kingdom kingdom) {
        return getDamageModifier(kingdom, level);
    }

    public double getDamageModifier(Kingdom kingdom, int level) {
        return eval("damage-modifier", kingdom, level);
    }

    public double getRealCooldown(Kingdom kingdom, int level) {
        return eval("real-cooldown", kingdom, level);
    }

    public double getDamageModifierPhases(Kingdom kingdom, int level) {
        return eval("damage-modifier-phases", kingdom, level);
    }

    public double getDamage() {
        return damage;
    }

    public void setDamage(double damage) {
        this.damage = damage;
    }

    public Laser getLaser() {
        return laser;
    }

    public void setLaser(Laser laser) {
        this.laser = laser;
    }

    public void startLaser(LivingEntity target) {
        if (laser == null) {
            try {
                // The beam starts at the block centre on x and z and ends 0.75 below the target's
                // eyes. When an existing laser is reused, the end moves to the target's feet
                // location instead.
                this.laser = new Laser(location.toBukkitLocation().add(0.5, 0, 0.5), target.getEyeLocation().add(0, -0.75, 0), -1, 15);
                this.laser.start(Kingdoms.get());
            } catch (ReflectiveOperationException ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                if (!this.laser.isStarted()) this.laser.start(Kingdoms.get());
                this.laser.moveEnd(target.getLocation());
            } catch (ReflectiveOperationException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public boolean checkup() {
        // A passing checkup (cooldown still running, or out of ammo) ends the beam and forgets the
        // target, which drops the accumulated damage.
        boolean passed = super.checkup();
        if (passed) {
            stop();
        }
        return passed;
    }

    @Override
    public boolean targetCheckup(LivingEntity target) {
        // Besides the inherited out-of-ammo case, this also returns true for any entity other than
        // the one already locked on.
        boolean pass = super.targetCheckup(target);
        if (!pass) {
            pass = this.target != null && this.target != target;
        }
        return pass;
    }

    public void stop() {
        if (laser != null && laser.isStarted()) {
            laser.stop();
            laser.clear();
        }
        target = null;
        phase = 0;
    }
}
