// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_16_R3.inventory.CraftInventoryPlayer.
package org.bukkit.craftbukkit.v1_16_R3.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** A player's inventory (slots 0-8 the hotbar, 36-39 armour, 40 the off hand); also its equipment. */
public class CraftInventoryPlayer extends CraftInventory implements PlayerInventory, EntityEquipment {
    private static final int OFF_HAND = 40;
    /**
     * This is always slot 0 here; CraftBukkit uses the player's selected hotbar slot for the main
     * hand.
     */
    private static final int MAIN_HAND = 0;

    public CraftInventoryPlayer(HumanEntity holder) {
        super(holder, 41, "Inventory");
    }

    @Override
    public HumanEntity getHolder() {
        return (HumanEntity) super.getHolder();
    }

    @Override
    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(MAIN_HAND);
        return item == null ? new ItemStack(Material.AIR, 0) : item;
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        setItem(MAIN_HAND, item);
    }

    @Override
    public void setItemInOffHand(ItemStack item) {
        setItem(OFF_HAND, item);
    }

    @Override
    public void setHelmet(ItemStack helmet) {
        setItem(39, helmet);
    }

    @Override
    public void setChestplate(ItemStack chestplate) {
        setItem(38, chestplate);
    }

    @Override
    public void setLeggings(ItemStack leggings) {
        setItem(37, leggings);
    }

    @Override
    public void setBoots(ItemStack boots) {
        setItem(36, boots);
    }
}
