/*
 * Healing turret registered with id "healing", enemies false and friends true. activate heals only
 * players who are not at full health. It uses the turret's damage value as the heal amount and
 * fires an EntityRegainHealthEvent so listeners can cancel it or change the amount. It then adds
 * the resulting amount capped at max health, draws a particle line and applies the turret's potion
 * effects.
 */
package org.renvaro.constants.land.turrets.types;

import org.bukkit.Bukkit;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.renvaro.constants.land.turrets.Turret;
import org.renvaro.constants.land.turrets.styles.TurretTypeRanged;
import org.renvaro.events.items.TurretActivateEvent;
import org.renvaro.utils.xseries.particles.ParticleDisplay;
import org.renvaro.utils.xseries.particles.XParticle;

public class TurretHealing extends TurretTypeRanged {
    public TurretHealing() {
        super("healing", false, true);
    }

    @Override
    public boolean activate(TurretActivateEvent e) {
        LivingEntity target = e.getTarget();
        if (!(target instanceof Player)) return false;
        if (call(e)) return false;

        Player player = (Player) target;
        double max = player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue();
        // This is an exact equality check, so a player just below max health is still healed.
        if (player.getHealth() == max) return false; // Don't waste healing

        Turret turret = e.getTurret();
        double damage = turret.getDamage(e.getKingdom());

        // Use event to allow other plugins to catch this.
        EntityRegainHealthEvent healthEvent = new EntityRegainHealthEvent(target, damage, EntityRegainHealthEvent.RegainReason.CUSTOM);
        Bukkit.getPluginManager().callEvent(healthEvent);

        if (healthEvent.isCancelled()) return false;
        // Example: health 18, max 20 and an event amount of 4 give min(22, 20) = 20.
        player.setHealth(Math.min(player.getHealth() + healthEvent.getAmount(), max));

        ParticleDisplay particle = turret.getParticle();
        XParticle.line(e.getOrigin().clone().add(.5, 0, .5), target.getEyeLocation().add(0, -.25, 0), 0.20, particle);

        target.addPotionEffects(turret.getEffects());

        return true;
    }
}
