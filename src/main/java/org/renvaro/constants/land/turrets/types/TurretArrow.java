/*
 * Arrow turret registered with id "arrow", enemies true and friends false. activate computes the
 * aim and returns false if a block is in the way or call(e) returns true. Otherwise it either
 * spawns the turret's projectile tagged with turret metadata, or, when no projectile is
 * configured, damages and knocks back the target directly and draws a particle line. Both paths
 * apply the turret's potion effects to the target and return true.
 */
package org.renvaro.constants.land.turrets.types;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.SpectralArrow;
import org.bukkit.util.Vector;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.land.turrets.objects.RangedTurret;
import org.renvaro.constants.land.turrets.styles.TurretTypeRanged;
import org.renvaro.data.Pair;
import org.renvaro.events.items.TurretActivateEvent;
import org.renvaro.utils.xseries.XMaterial;
import org.renvaro.utils.xseries.particles.ParticleDisplay;
import org.renvaro.utils.xseries.particles.XParticle;

public class TurretArrow extends TurretTypeRanged {
    /**
     * Evaluated once at class load: XMaterial.supports(14) decides whether the spawnArrow overload
     * that takes an arrow class is used.
     */
    protected static final boolean ADVANCED_ARROWS = XMaterial.supports(14);

    public TurretArrow() {
        super("arrow", true, false);
    }

    @Override
    public boolean activate(TurretActivateEvent e) {
        Location origin = e.getOrigin();
        Pair<Location, Vector> shootingProperties = shootingDirection(e);
        Location adjustedOrigin = shootingProperties.getKey();
        Vector direction = shootingProperties.getValue();

        // The ray trace runs before call(e), so a blocked shot returns false without reaching
        // call.
        if (cantReachTarget(e, adjustedOrigin, direction)) return false;
        if (call(e)) return false;

        Kingdom kingdom = e.getKingdom();
        RangedTurret turret = (RangedTurret) e.getTurret();
        EntityType projectile = turret.getProjectile();
        LivingEntity target = e.getTarget();

        if (projectile != null) {
            double speed = turret.getSpeed(kingdom);
            World world = origin.getWorld();
            Entity shotEntity;

            if (projectile == EntityType.ARROW || projectile == EntityType.SPECTRAL_ARROW) {
                // 3F is passed as the spread; the class argument chooses a spectral or a normal
                // arrow, and the older overload takes no class.
                if (ADVANCED_ARROWS)
                    shotEntity = world.spawnArrow(adjustedOrigin, direction, (float) speed, 3F,
                            projectile == EntityType.SPECTRAL_ARROW ? SpectralArrow.class : Arrow.class);
                else
                    shotEntity = world.spawnArrow(adjustedOrigin, direction, (float) speed, 3F);
            } else {
                shotEntity = world.spawnEntity(adjustedOrigin, projectile);
                // Non-arrow projectiles fly along the aim direction, scaled by the turret speed.
                shotEntity.setVelocity(direction.clone().multiply(speed));
            }

            // 3 * 20 * 20 = 1200 ticks, which at 20 ticks per second is 60 seconds of burning.
            if (turret.canSetOnFire(kingdom))
                shotEntity.setFireTicks(3 * 20 * 20);

            setMetadata(shotEntity, turret, kingdom);
        } else {
            // No projectile, damage directly.
            double damage = turret.getDamage(kingdom);
            if (damage > 0) target.damage(damage);

            double knockback = turret.getKnockback(kingdom);
            // Replaces the target's velocity with the unit vector from the adjusted origin to the
            // target, times knockback; a negative value pulls the target toward the turret.
            if (knockback != 0) target.setVelocity(target.getLocation()
                    .toVector()
                    .subtract(adjustedOrigin.toVector())
                    .normalize()
                    .multiply(knockback));

            ParticleDisplay particle = turret.getParticle();
            // The particle line ends a quarter block below the target's eyes.
            if (particle != null) XParticle.line(adjustedOrigin, target.getEyeLocation().add(0, -.25, 0), 0.10, particle);
        }

        // Effects are applied at activation in both branches, not when a projectile lands.
        target.addPotionEffects(turret.getEffects());
        return true;
    }
}
