// Stand-in for the Bukkit API type org.bukkit.inventory.PlayerInventory.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/** A player's inventory: 36 slots, 4 armour slots and the off hand. */
public interface PlayerInventory extends Inventory {
    /** The item in the main hand (an AIR stack when empty). */
    ItemStack getItemInMainHand();

    void setItemInMainHand(ItemStack item);

    @Override
    HumanEntity getHolder();
}
