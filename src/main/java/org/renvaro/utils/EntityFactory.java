package org.renvaro.utils;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.renvaro.utils.xseries.ReflectionUtils;

/**
 * Create an entity without {@link World#spawnEntity(Location, EntityType)}
 * so that it can be added to a world separately.
 * 
 * @see World#spawnEntity(Location, EntityType) 
 * @see World#spawn(Location, Class) 
 */
public final class EntityFactory {
    private static final MethodHandle
            CREATE_ENTITY, ADD_ENTITY, GET_BUKKIT_ENTITY, GET_HANDLE;

    static {
        Class
                craftWorld = ReflectionUtils.getCraftClass("CraftWorld"),
                entityClass = ReflectionUtils.getNMSClass("Entity"),
                craftEntityClass = ReflectionUtils.getCraftClass("entity.CraftEntity");

        MethodHandles.Lookup lookup = MethodHandles.lookup();

        MethodHandle
                createEntity = null,
                addEntity = null,
                getBukkitEntity = null,
                getHandle = null;

        // Lookups stop at the first failure, leaving that handle and all later ones null; calls
        // through a null handle then fail inside the try blocks below.
        try {
            createEntity = lookup.findVirtual(craftWorld, "createEntity",
                    MethodType.methodType(entityClass, Location.class, Class.class));

            getBukkitEntity = lookup.findVirtual(entityClass, "getBukkitEntity",
                    MethodType.methodType(craftEntityClass));

            addEntity = lookup.findVirtual(craftWorld,
                    "addEntity", MethodType.methodType(Entity.class, entityClass, CreatureSpawnEvent.SpawnReason.class));

            getHandle = lookup.findVirtual(craftEntityClass, "getHandle",
                    MethodType.methodType(entityClass));
        } catch (NoSuchMethodException | IllegalAccessException e) {
            e.printStackTrace();
        }

        GET_BUKKIT_ENTITY = getBukkitEntity;
        CREATE_ENTITY = createEntity;
        ADD_ENTITY = addEntity;
        GET_HANDLE = getHandle;
    }

    /**
     * Creates an entity of the specified {@link EntityType type} without adding it to the world.
     *
     * @see World#spawn(Location, Class)
     * @see World#spawnEntity(Location, EntityType)
     */
    public static <T extends Entity> T createEntity(Location location, EntityType type) {
        try {
            // The entity exists here only as a server object and is not yet in the world; pass it
            // to addEntity to place it.
            Object entity = CREATE_ENTITY.invoke(location.getWorld(), location, type.getEntityClass());
            // The cast to T is unchecked, so a mismatched type fails with ClassCastException at
            // the caller, not here.
            return (T) GET_BUKKIT_ENTITY.invoke(entity);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // Reached on any failure, including handles left null at class load, so callers must
        // handle null.
        return null;
    }

    /**
     * Adds an entity to a world with the {@link CreatureSpawnEvent.SpawnReason#CUSTOM} spawn reason.
     *
     * Entities spawned in other ways are already added to the world when they're spawned.
     * In case the entity was created through {@link #createEntity(Location, EntityType)}
     * it has to be added to the world manually.
     * 
     * @see World#spawn(Location, Class)
     */
    public static void addEntity(World world, Entity entity) {
        try {
            // The world takes the server entity behind the Bukkit wrapper.
            ADD_ENTITY.invoke(world, GET_HANDLE.invoke(entity), CreatureSpawnEvent.SpawnReason.CUSTOM);
        } catch (Throwable throwable) {
            // Failures are only printed; the entity then stays out of the world.
            throwable.printStackTrace();
        }
    }
}
