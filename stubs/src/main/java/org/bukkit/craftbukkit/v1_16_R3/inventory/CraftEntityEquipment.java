// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_16_R3.inventory.CraftEntityEquipment (a mob's hands).
package org.bukkit.craftbukkit.v1_16_R3.inventory;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/** What a mob holds and wears. */
public class CraftEntityEquipment implements EntityEquipment {
    private final Map<EquipmentSlot, ItemStack> slots = new EnumMap<>(EquipmentSlot.class);

    private ItemStack get(EquipmentSlot slot) {
        ItemStack item = slots.get(slot);
        return item == null ? new ItemStack(Material.AIR, 0) : item;
    }

    private void set(EquipmentSlot slot, ItemStack item) {
        if (item == null || item.getType().isAir()) slots.remove(slot);
        else slots.put(slot, item);
    }

    @Override
    public ItemStack getItemInMainHand() {
        return get(EquipmentSlot.HAND);
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        set(EquipmentSlot.HAND, item);
    }

    @Override
    public ItemStack getItemInOffHand() {
        return get(EquipmentSlot.OFF_HAND);
    }

    @Override
    public void setItemInOffHand(ItemStack item) {
        set(EquipmentSlot.OFF_HAND, item);
    }

    @Override
    public ItemStack getHelmet() {
        return get(EquipmentSlot.HEAD);
    }

    @Override
    public void setHelmet(ItemStack helmet) {
        set(EquipmentSlot.HEAD, helmet);
    }

    @Override
    public ItemStack getChestplate() {
        return get(EquipmentSlot.CHEST);
    }

    @Override
    public void setChestplate(ItemStack chestplate) {
        set(EquipmentSlot.CHEST, chestplate);
    }

    @Override
    public ItemStack getLeggings() {
        return get(EquipmentSlot.LEGS);
    }

    @Override
    public void setLeggings(ItemStack leggings) {
        set(EquipmentSlot.LEGS, leggings);
    }

    @Override
    public ItemStack getBoots() {
        return get(EquipmentSlot.FEET);
    }

    @Override
    public void setBoots(ItemStack boots) {
        set(EquipmentSlot.FEET, boots);
    }
}
