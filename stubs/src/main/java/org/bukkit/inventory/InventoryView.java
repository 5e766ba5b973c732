// Stand-in for the Bukkit API type org.bukkit.inventory.InventoryView.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/**
 * What a player sees with an inventory open: the top inventory, then the player's own
 * (raw slots count the top inventory first).
 */
public abstract class InventoryView {
    public abstract Inventory getTopInventory();

    public abstract Inventory getBottomInventory();

    public abstract HumanEntity getPlayer();

    public abstract String getTitle();

    public abstract ItemStack getCursor();

    public abstract void setCursor(ItemStack item);

    /** The inventory that holds the raw slot, or null outside the view. */
    public final Inventory getInventory(int rawSlot) {
        if (rawSlot < 0) return null;
        if (rawSlot < getTopInventory().getSize()) return getTopInventory();
        return rawSlot < countSlots() ? getBottomInventory() : null;
    }

    /** The raw slot as a slot of its own inventory. */
    public final int convertSlot(int rawSlot) {
        int top = getTopInventory().getSize();
        // Plain offset here; Bukkit also reorders the bottom inventory, placing its hotbar (slots
        // 0-8) last.
        return rawSlot < top ? rawSlot : rawSlot - top;
    }

    public final int countSlots() {
        return getTopInventory().getSize() + getBottomInventory().getSize();
    }

    public final ItemStack getItem(int rawSlot) {
        Inventory inventory = getInventory(rawSlot);
        return inventory == null ? null : inventory.getItem(convertSlot(rawSlot));
    }

    public final void setItem(int rawSlot, ItemStack item) {
        Inventory inventory = getInventory(rawSlot);
        if (inventory != null) inventory.setItem(convertSlot(rawSlot), item);
    }
}
