// Stand-in for the Bukkit API type org.bukkit.inventory.ItemFactory.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/** Makes the item meta that fits a material. */
public interface ItemFactory {
    /** A new meta for the material, or null for AIR. */
    ItemMeta getItemMeta(Material material);
}
