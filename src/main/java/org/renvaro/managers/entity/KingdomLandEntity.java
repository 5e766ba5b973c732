package org.renvaro.managers.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.renvaro.constants.land.Land;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * A mob that defends a land against a player, such as the champion spawned when the player
 * invades the land.
 */
public class KingdomLandEntity implements KingdomEntityRegistry.KingdomEntity {
    private final LivingEntity entity;
    private final Land land;
    private final Player player;

    /**
     * Holds the mob, the land it defends and the player it was spawned against. The constructor
     * does not register it; that takes KingdomEntityRegistry.addMob.
     */
    public KingdomLandEntity(@NonNull LivingEntity entity, @NonNull Land land, @NonNull Player player) {
        this.entity = entity;
        this.land = land;
        this.player = player;
    }

    @Override
    public @NonNull LivingEntity getEntity() {
        return entity;
    }
}
