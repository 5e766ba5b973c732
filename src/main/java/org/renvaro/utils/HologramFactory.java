/*
 * Spawns a floating text label as an invisible marker armor stand by driving server internals
 * through method handles. The static initializer looks up each handle once, when the class loads.
 * If a lookup fails, its stack trace is printed and the handle stays null; a later spawn call then
 * throws inside its try, prints the error and returns null. Otherwise spawn builds the server-side
 * armor stand, sets its flags and name, adds it to the world and returns its Bukkit wrapper.
 */
package org.renvaro.utils;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.renvaro.utils.xseries.ReflectionUtils;

public final class HologramFactory {
    private static final MethodHandle
            GET_HANDLE,
            ADD_ENTITY,
            ENTITY_ARMORSTAND,
            SET_MARKER,
            SET_INVISIBLE,
            SET_CUSTOM_NAME_VISIBLE,
            SET_CUSTOM_NAME,
            GET_BUKKIT_ENTITY,
            FROM_STRING_OR_NULL;

    static {
        // The server and CraftBukkit classes are resolved by name through ReflectionUtils instead
        // of being imported.
        Class
                chatComponent = ReflectionUtils.getNMSClass("IChatBaseComponent"),
                chatMessage = ReflectionUtils.getCraftClass("CraftChatMessage"),
                craftWorldClass = ReflectionUtils.getCraftClass("CraftWorld"),
                nmsWorldClass = ReflectionUtils.getNMSClass("WorldServer"),
                nmsEntityClass = ReflectionUtils.getNMSClass("Entity"),
                armorStandClass = ReflectionUtils.getNMSClass("EntityArmorStand");

        MethodHandles.Lookup lookup = MethodHandles.lookup();
        MethodHandle
                getHandle = null,
                addEntity = null,
                entityArmorstand = null,
                setMarker = null,
                setInvisible = null,
                setCustomNameVisible = null,
                setCustomName = null,
                getBukkitEntity = null,
                fromStringOrNull = null;
        // All lookups share one try block, so the first one that fails skips the rest and leaves
        // every later handle null.
        try {
            getHandle = lookup.findVirtual(craftWorldClass, "getHandle",
                    MethodType.methodType(nmsWorldClass));

            addEntity = lookup.findVirtual(craftWorldClass, "addEntity",
                    MethodType.methodType(Entity.class, nmsEntityClass, CreatureSpawnEvent.SpawnReason.class));

            // This constructor handle takes the server world and the x, y, z coordinates, and
            // invoking it returns the new instance.
            entityArmorstand = lookup.findConstructor(armorStandClass,
                    MethodType.methodType(void.class, ReflectionUtils.getNMSClass("World"), double.class, double.class, double.class));

            setMarker = lookup.findVirtual(armorStandClass, "setMarker",
                    MethodType.methodType(void.class, boolean.class));

            setInvisible = lookup.findVirtual(armorStandClass, "setInvisible",
                    MethodType.methodType(void.class, boolean.class));

            setCustomNameVisible = lookup.findVirtual(armorStandClass, "setCustomNameVisible",
                    MethodType.methodType(void.class, boolean.class));

            setCustomName = lookup.findVirtual(armorStandClass, "setCustomName",
                    MethodType.methodType(void.class, chatComponent));

            getBukkitEntity = lookup.findVirtual(nmsEntityClass, "getBukkitEntity",
                    MethodType.methodType(ReflectionUtils.getCraftClass("entity.CraftEntity")));

            // findStatic is needed because fromStringOrNull is called without a receiver, as seen
            // where spawn passes only the text and a flag.
            fromStringOrNull = lookup.findStatic(chatMessage, "fromStringOrNull",
                    MethodType.methodType(chatComponent, String.class, boolean.class));
        } catch (NoSuchMethodException | IllegalAccessException e) {
            e.printStackTrace();
        }

        // The finals are assigned here, after the try, because Java lets a static final be
        // assigned only once and the catch path would otherwise leave it unassigned.
        GET_HANDLE = getHandle;
        ADD_ENTITY = addEntity;
        ENTITY_ARMORSTAND = entityArmorstand;
        SET_MARKER = setMarker;
        SET_INVISIBLE = setInvisible;
        SET_CUSTOM_NAME_VISIBLE = setCustomNameVisible;
        SET_CUSTOM_NAME = setCustomName;
        GET_BUKKIT_ENTITY = getBukkitEntity;
        FROM_STRING_OR_NULL = fromStringOrNull;
    }

    public static ArmorStand spawn(Location location, String line) {
        try {
            World world = location.getWorld();
            // The armor stand constructor takes the server world, so the Bukkit World is unwrapped
            // first.
            Object nmsWorld = GET_HANDLE.invoke(world);
            Object armorStand = ENTITY_ARMORSTAND.invoke(nmsWorld, location.getX(), location.getY(), location.getZ());
            // The marker, invisibility and name settings are applied before the entity is added,
            // so it enters the world already configured.
            SET_MARKER.invoke(armorStand, true);
            SET_INVISIBLE.invoke(armorStand, true);
            SET_CUSTOM_NAME_VISIBLE.invoke(armorStand, true);
            SET_CUSTOM_NAME.invoke(armorStand, FROM_STRING_OR_NULL.invoke(line, true));
            ADD_ENTITY.invoke(world, armorStand, CreatureSpawnEvent.SpawnReason.CUSTOM);
            // The server entity is converted back to its Bukkit wrapper so callers get an
            // ArmorStand.
            return (ArmorStand) GET_BUKKIT_ENTITY.invoke(armorStand);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // Reached only when one of the invocations above threw.
        return null;
    }
}
