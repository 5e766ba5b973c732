package org.renvaro.services;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

/**
 * Champions and soldiers that are MythicMobs' mobs. Only used when
 * {@link org.renvaro.services.managers.SoftService#MYTHIC_MOBS} is available.
 */
public final class ServiceMythicMobs {
    private ServiceMythicMobs() {
    }

    /**
     * Spawns the named mob at the level. MythicMobs' API is not on this build's class path, so no
     * mob can be spawned through it.
     *
     * @throws UnsupportedOperationException always.
     */
    public static Entity spawnMob(Location location, String mob, int level) {
        throw new UnsupportedOperationException("Cannot spawn the MythicMobs mob " + mob + ": this build has no hook for its API");
    }
}
