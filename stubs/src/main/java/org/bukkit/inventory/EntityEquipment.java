// Stand-in for the Bukkit API type org.bukkit.inventory.EntityEquipment.
package org.bukkit.inventory;

/** What a living entity holds and wears. */
public interface EntityEquipment {
    void setItemInMainHand(ItemStack item);

    void setHelmet(ItemStack helmet);

    void setChestplate(ItemStack chestplate);

    void setLeggings(ItemStack leggings);

    void setBoots(ItemStack boots);

    void setItemInOffHand(ItemStack item);
}
