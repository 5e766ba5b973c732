/*
 * Typed key-value access to a tag container, which can also be exposed raw.
 */
package org.renvaro.utils.nbt;

public interface NBTTagCompound {
	<T> void set(String key, NBTType<T> dataType, T value);

	<T> T get(String key, NBTType<T> dataType);

	<T> boolean has(String key, NBTType<T> dataType);

	Object getContainer();
}
