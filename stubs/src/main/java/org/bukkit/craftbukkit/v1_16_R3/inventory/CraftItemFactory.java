// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_16_R3.inventory.CraftItemFactory.
package org.bukkit.craftbukkit.v1_16_R3.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.meta.ItemMeta;

/** Books get a book meta, heads a skull meta, every other item but AIR a plain one. */
public class CraftItemFactory implements ItemFactory {
    @Override
    public ItemMeta getItemMeta(Material material) {
        if (material.isAir()) return null;
        // Other skulls and heads get a plain meta here, unlike CraftBukkit.
        if (material == Material.PLAYER_HEAD || material == Material.ZOMBIE_HEAD) return new CraftMetaSkull();
        return material == Material.WRITTEN_BOOK ? new CraftMetaBook() : new CraftMetaItem();
    }
}
