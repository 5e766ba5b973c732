// Stand-in for the Bukkit API type org.bukkit.inventory.InventoryHolder.
package org.bukkit.inventory;

/** What an inventory belongs to. */
public interface InventoryHolder {
    Inventory getInventory();
}
