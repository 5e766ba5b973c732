// Stand-in for the Bukkit API type org.bukkit.inventory.Inventory.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.List;

import org.bukkit.entity.HumanEntity;

/** Slots of items; an empty slot holds null. */
public interface Inventory extends Iterable<ItemStack> {
    int getSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    ItemStack[] getContents();

    void setContents(ItemStack[] items);

    /** Adds the items, filling similar stacks first, then empty slots; returns what did not fit by argument index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    /** The first empty slot, or -1. */
    int firstEmpty();

    void clear();

    void clear(int index);

    List<HumanEntity> getViewers();

    InventoryHolder getHolder();
}
