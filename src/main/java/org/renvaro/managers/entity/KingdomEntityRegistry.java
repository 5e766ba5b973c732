package org.renvaro.managers.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.LivingEntity;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

/**
 * The mobs the plug-in spawns for kingdoms (invasion champions, turret soldiers), by their
 * entity's id. They are removed from the world when the plug-in is disabled.
 */
public final class KingdomEntityRegistry {
    /**
     * Keyed by the entity's UUID, so any handle of the same mob finds it. Adding a mob whose
     * entity is already present replaces the old record.
     */
    private static final Map<UUID, KingdomEntity> MOBS = new HashMap<>();

    private KingdomEntityRegistry() {
    }

    public static void addMob(@NonNull KingdomEntity mob) {
        MOBS.put(mob.getEntity().getUniqueId(), mob);
    }

    /**
     * Removing an entity that was never added does nothing.
     */
    public static void removeMob(@NonNull LivingEntity entity) {
        MOBS.remove(entity.getUniqueId());
    }

    /**
     * Returns null for entities that are not kingdom mobs.
     */
    public static @Nullable KingdomEntity getMob(@NonNull LivingEntity entity) {
        return MOBS.get(entity.getUniqueId());
    }

    public static boolean isKingdomEntity(@NonNull LivingEntity entity) {
        return MOBS.containsKey(entity.getUniqueId());
    }

    /**
     * Removes every kingdom mob from the world and forgets them.
     */
    public static void removeAllKingdomMobs() {
        // The map is cleared after the loop, because removing entries from MOBS while looping over
        // its values would throw a ConcurrentModificationException.
        for (KingdomEntity mob : MOBS.values()) mob.getEntity().remove();
        MOBS.clear();
    }

    /**
     * A mob of a kingdom.
     */
    public interface KingdomEntity {
        @NonNull LivingEntity getEntity();
    }
}
