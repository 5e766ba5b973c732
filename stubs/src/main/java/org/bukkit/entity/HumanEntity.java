// Stand-in for the Bukkit API type org.bukkit.entity.HumanEntity.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** A human: a player with an inventory and an open inventory view. */
public interface HumanEntity extends LivingEntity, InventoryHolder {
    @Override
    PlayerInventory getInventory();

    GameMode getGameMode();

    void setGameMode(GameMode mode);

    /** The open view; the player's own inventory when no other is open. */
    InventoryView getOpenInventory();

    /** Opens the inventory (closing any other open one) and returns its view. */
    InventoryView openInventory(Inventory inventory);

    /** Closes the open inventory (an InventoryCloseEvent). */
    void closeInventory();

    ItemStack getItemOnCursor();

    void setItemOnCursor(ItemStack item);
}
