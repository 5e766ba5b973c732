// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_16_R3.entity.CraftItem.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** An item lying in the world. */
public class CraftItem extends CraftEntity implements Item {
    private ItemStack stack = new ItemStack(Material.AIR, 0);

    public CraftItem(Server server, net.minecraft.server.v1_16_R3.Entity entity) {
        super(server, entity);
    }

    @Override
    public ItemStack getItemStack() {
        // This returns a copy; CraftBukkit returns a mirror whose changes reach the item.
        return stack.clone();
    }

    @Override
    public void setItemStack(ItemStack stack) {
        this.stack = stack == null ? new ItemStack(Material.AIR, 0) : stack.clone();
    }
}
