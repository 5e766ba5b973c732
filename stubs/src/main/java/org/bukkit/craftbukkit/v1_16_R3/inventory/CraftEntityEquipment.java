// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_16_R3.inventory.CraftEntityEquipment (a mob's hands).
package org.bukkit.craftbukkit.v1_16_R3.inventory;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/** What a mob holds and wears. */
public class CraftEntityEquipment implements EntityEquipment {
    /**
     * Items stay in this map, and stacks are not copied; CraftBukkit writes a copy of each onto
     * the mob it wraps.
     */
    private final Map<EquipmentSlot, ItemStack> slots = new EnumMap<>(EquipmentSlot.class);

    private void set(EquipmentSlot slot, ItemStack item) {
        if (item == null || item.getType().isAir()) slots.remove(slot);
        else slots.put(slot, item);
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        set(EquipmentSlot.HAND, item);
    }

    @Override
    public void setItemInOffHand(ItemStack item) {
        set(EquipmentSlot.OFF_HAND, item);
    }

    @Override
    public void setHelmet(ItemStack helmet) {
        set(EquipmentSlot.HEAD, helmet);
    }

    @Override
    public void setChestplate(ItemStack chestplate) {
        set(EquipmentSlot.CHEST, chestplate);
    }

    @Override
    public void setLeggings(ItemStack leggings) {
        set(EquipmentSlot.LEGS, leggings);
    }

    @Override
    public void setBoots(ItemStack boots) {
        set(EquipmentSlot.FEET, boots);
    }
}
