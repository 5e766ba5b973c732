/*
 * Ties a soldier mob to the turret that spawned it and the single target it was sent after, so
 * KingdomEntityManager can look both up from the mob.
 */
package org.renvaro.managers.entity;

import org.bukkit.entity.LivingEntity;
import org.renvaro.constants.land.turrets.Turret;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * A soldier spawned by a turret against a target.
 */
public class KingdomTurretEntity implements KingdomEntityRegistry.KingdomEntity {
    private final LivingEntity entity;
    private final Turret turret;
    /**
     * KingdomEntityManager compares this by identity and cancels any target event that names a
     * different entity.
     */
    private final LivingEntity target;

    public KingdomTurretEntity(@NonNull LivingEntity entity, @NonNull Turret turret, @NonNull LivingEntity target) {
        this.entity = entity;
        this.turret = turret;
        this.target = target;
    }

    @Override
    public @NonNull LivingEntity getEntity() {
        return entity;
    }

    public @NonNull Turret getTurret() {
        return turret;
    }

    public @NonNull LivingEntity getTarget() {
        return target;
    }
}
