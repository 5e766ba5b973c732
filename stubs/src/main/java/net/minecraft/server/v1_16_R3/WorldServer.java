// Stand-in for the Minecraft server type net.minecraft.server.v1_16_R3.WorldServer.
package net.minecraft.server.v1_16_R3;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.bukkit.craftbukkit.v1_16_R3.CraftWorld;

/** The server's side of a world: its entities, by id. */
public class WorldServer extends World {
    private final CraftWorld world;
    private final Map<Integer, Entity> entitiesById = new ConcurrentSkipListMap<>();

    public WorldServer(CraftWorld world) {
        this.world = world;
    }

    public CraftWorld getWorld() {
        return world;
    }

    public void addEntity(Entity entity) {
        entity.world = this;
        entity.added = true;
        entitiesById.put(entity.id, entity);
    }

    public void removeEntity(Entity entity) {
        entity.added = false;
        entitiesById.remove(entity.id);
    }

    /** The entities in id order. */
    public Collection<Entity> getEntities() {
        return entitiesById.values();
    }
}
