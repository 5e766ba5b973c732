package org.renvaro.utils.nbt;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * Reads the plug-in's tags of an item.
 */
public final class ItemNBT {
    private ItemNBT() {
    }

    /**
     * The item's tags, read from its persistent data container. An item without meta (such as
     * air) gives an empty compound. The returned tags are for reading: a value set on them reaches
     * the item only once its meta is set back.
     */
    public static @NonNull NBTTagCompound getTag(@NonNull ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        // This compound belongs to no item, so values set on it are lost.
        if (meta == null) return new NBTWrappers.NBTTagCompound();
        // Writes through this wrapper go to this meta only; the item changes once the meta is set
        // back on it.
        return new PersistentNBTTagCompound(meta.getPersistentDataContainer());
    }
}
