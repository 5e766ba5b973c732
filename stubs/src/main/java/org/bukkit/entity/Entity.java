// Stand-in for the Bukkit API type org.bukkit.entity.Entity.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.Metadatable;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Vector;

/** Anything that lives in a world apart from blocks. */
public interface Entity extends Metadatable {
    int getEntityId();

    UUID getUniqueId();

    EntityType getType();

    /** The custom name if set, else the name of the entity's type (a player's name for players). */
    String getName();

    String getCustomName();

    void setCustomName(String name);

    void setCustomNameVisible(boolean flag);

    Location getLocation();

    World getWorld();

    boolean teleport(Location location);

    Vector getVelocity();

    void setVelocity(Vector velocity);

    BoundingBox getBoundingBox();

    /** The other entities whose boxes touch this entity's box grown by x, y and z. */
    List<Entity> getNearbyEntities(double x, double y, double z);

    int getFireTicks();

    void setFireTicks(int ticks);

    /** Alive and in its world. */
    boolean isValid();

    void remove();
}
