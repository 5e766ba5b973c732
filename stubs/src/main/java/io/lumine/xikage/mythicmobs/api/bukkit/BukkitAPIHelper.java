// Stands in for MythicMobs' API helper: spawns the mob types that MythicMobs has loaded, by name.
package io.lumine.xikage.mythicmobs.api.bukkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.lumine.xikage.mythicmobs.api.exceptions.InvalidMobTypeException;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/**
 * Each mob type is kept as the entity type it is built on; its level is for MythicMobs' own skills
 * and stats, which this stand-in does not have.
 */
public class BukkitAPIHelper {
    private final Map<String, EntityType> mobTypes = new ConcurrentHashMap<>();

    public Entity spawnMythicMob(String type, Location location, int level) throws InvalidMobTypeException {
        EntityType entityType = mobTypes.get(type);
        if (entityType == null) throw new InvalidMobTypeException(type);
        Entity entity = location.getWorld().spawnEntity(location, entityType);
        entity.setCustomName(type);
        return entity;
    }
}
