// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_16_R3.entity.CraftAbstractArrow.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import org.bukkit.FluidCollisionMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

/**
 * An arrow in flight: each tick it moves along its velocity (with drag and gravity); the first
 * living entity in its way takes its damage times its speed (an EntityDamageByEntityEvent with
 * the arrow as damager), a block stops it, and it is gone a minute after it stuck.
 */
public abstract class CraftAbstractArrow extends CraftEntity implements AbstractArrow {
    private double damage = 2.0;
    private boolean inBlock;
    private int life;

    protected CraftAbstractArrow(Server server, net.minecraft.server.v1_16_R3.Entity entity) {
        super(server, entity);
    }

    @Override
    public void tick() {
        if (entity.fireTicks > 0) entity.fireTicks--;
        if (inBlock) {
            if (++life >= 1200) remove();
            return;
        }
        Vector velocity = getVelocity();
        double speed = velocity.length();
        if (speed == 0) return;
        Location from = getLocation();
        RayTraceResult blockHit = getWorld().rayTraceBlocks(from, velocity, speed, FluidCollisionMode.NEVER, true);
        double reach = blockHit == null ? speed : from.toVector().distance(blockHit.getHitPosition());
        LivingEntity victim = null;
        double nearest = Double.MAX_VALUE;
        for (Entity other : getWorld().getEntities()) {
            if (other == this || !(other instanceof LivingEntity) || !other.isValid()) continue;
            RayTraceResult hit = other.getBoundingBox().expand(0.3).rayTrace(from.toVector(), velocity, reach);
            if (hit != null && from.toVector().distanceSquared(hit.getHitPosition()) < nearest) {
                nearest = from.toVector().distanceSquared(hit.getHitPosition());
                victim = (LivingEntity) other;
            }
        }
        if (victim != null) {
            // Damage is speed times base damage, rounded up, with no random critical bonus,
            // knockback or piercing as the game has.
            EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(this, victim, EntityDamageEvent.DamageCause.PROJECTILE, Math.ceil(speed * damage));
            if (getFireTicks() > 0) victim.setFireTicks(Math.max(victim.getFireTicks(), 100));
            ((CraftLivingEntity) victim).damage(event);
            remove();
            return;
        }
        if (blockHit != null) {
            Vector at = blockHit.getHitPosition();
            entity.setLocation(at.getX(), at.getY(), at.getZ(), entity.yaw, entity.pitch);
            setVelocity(new Vector());
            // A stuck arrow can never be picked up here and is removed after 1200 ticks.
            inBlock = true;
            return;
        }
        entity.setLocation(from.getX() + velocity.getX(), from.getY() + velocity.getY(), from.getZ() + velocity.getZ(), entity.yaw, entity.pitch);
        setVelocity(velocity.multiply(0.99).setY(velocity.getY() - 0.05));
    }
}
