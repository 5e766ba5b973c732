/*
 * Implements the tag interface over a Bukkit PersistentDataContainer. Each plain string key
 * becomes a NamespacedKey owned by the plugin instance from Kingdoms.get(), and NBTType supplies
 * the matching PersistentDataType.
 */
package org.renvaro.utils.nbt;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.renvaro.main.Kingdoms;

public class PersistentNBTTagCompound implements NBTTagCompound {
	private final PersistentDataContainer container;

	public PersistentNBTTagCompound(PersistentDataContainer container) {
		this.container = container;
	}

	/**
	 * Builds a new, empty container from the meta's adapter context, so values set here are not
	 * stored on the meta itself.
	 */
	public PersistentNBTTagCompound(ItemMeta meta) {
		this.container = meta.getPersistentDataContainer()
				.getAdapterContext()
				.newPersistentDataContainer();
	}

	@Override
	public <T> void set(String key, NBTType<T> dataType, T value) {
		// Because the same namespace is used every time, set, get and has with an equal key and
		// type all refer to one entry.
		container.set(new NamespacedKey(Kingdoms.get(), key), dataType.getPersistentDataType(), value);
	}

	@Override
	public <T> T get(String key, NBTType<T> dataType) {
		return container.get(new NamespacedKey(Kingdoms.get(), key), dataType.getPersistentDataType());
	}

	@Override
	public <T> boolean has(String key, NBTType<T> dataType) {
		return container.has(new NamespacedKey(Kingdoms.get(), key), dataType.getPersistentDataType());
	}

	@Override
	public Object getContainer() {
		return container;
	}
}
