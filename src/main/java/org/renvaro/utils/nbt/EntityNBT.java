/*
 * Reads an entity's NBT data by reflection. The static block resolves method handles on the
 * CraftEntity and NMS Entity classes once, and getEntityTag uses them to copy an entity's data
 * into a wrapped compound.
 */
package org.renvaro.utils.nbt;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import org.bukkit.entity.Entity;
import org.renvaro.utils.xseries.ReflectionUtils;

/**
 * A utility class used for reading entity NBTs.
 */
public final class EntityNBT {
	public static final MethodHandle
			ENTITY_HANDLE,
			ENTITY_GET_TAG,
			ENTITY_SET_TAG;

	static {
		MethodHandles.Lookup lookup = MethodHandles.lookup();
		Class<?> craftClass = ReflectionUtils.getCraftClass("entity.CraftEntity");
		Class<?> nmsClass = ReflectionUtils.getNMSClass("Entity");
		Class<?> nbtTagClass = ReflectionUtils.getNMSClass("NBTTagCompound");

		MethodHandle getHandle = null, getTagHandle = null, setTagHandle = null;
		try {
			getHandle = lookup.findVirtual(craftClass, "getHandle", MethodType.methodType(nmsClass));
			// Resolves the NMS method c, which takes an NBTTagCompound and returns boolean.
			getTagHandle = lookup.findVirtual(nmsClass, "c", MethodType.methodType(boolean.class, nbtTagClass));
		} catch (NoSuchMethodException | IllegalAccessException e) {
			e.printStackTrace();
		}
				
		ENTITY_HANDLE = getHandle;
		ENTITY_GET_TAG = getTagHandle; 
		ENTITY_SET_TAG = setTagHandle;
	}

	public static NBTWrappers.NBTTagCompound getEntityTag(Entity entity) {
		try {
			Object nmsEntity = ENTITY_HANDLE.invoke(entity);
			// An empty compound converted to NMS form is what c writes into, and fromNBT wraps the
			// result.
			Object tag = new NBTWrappers.NBTTagCompound().toNBT();
			ENTITY_GET_TAG.invoke(nmsEntity, tag);
			return NBTWrappers.NBTTagCompound.fromNBT(tag);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Reached on any failure, including a handle left null by a failed lookup.
		return null;
	}
}
