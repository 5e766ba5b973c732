package org.renvaro.utils.xseries;

import com.google.common.base.Enums;

import java.util.Locale;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.EntityEquipment;
import org.renvaro.main.locale.MessageHandler;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

/**
 * Entities from settings. A section holds:
 * <pre>
 * type: ZOMBIE          # the entity type (only when spawning)
 * name: "&amp;cGuard"       # custom name, with colour codes
 * health: 40            # maximum and current health
 * equipment:            # each an item section (see XItemStack.deserialize)
 *   helmet: ...
 *   chestplate: ...
 *   leggings: ...
 *   boots: ...
 *   main-hand: ...
 *   off-hand: ...
 * </pre>
 */
public final class XEntity {
    private XEntity() {
    }

    /**
     * Spawns the section's {@code type} at the location and applies the rest of the section.
     *
     * @return the entity, or null if the section names no known entity type.
     */
    public static @Nullable Entity spawn(@NonNull Location location, @Nullable ConfigurationSection section) {
        if (section == null) return null;
        String typeName = section.getString("type");
        if (typeName == null) return null;
        // The name is trimmed and upper-cased with a fixed locale, so " zombie" finds ZOMBIE. An
        // unknown name gives null rather than an exception.
        EntityType type = Enums.getIfPresent(EntityType.class, typeName.trim().toUpperCase(Locale.ENGLISH)).orNull();
        if (type == null) return null;

        Entity entity = location.getWorld().spawnEntity(location, type);
        // The entity is spawned first, so the name, health and equipment go onto the living
        // entity.
        edit(entity, section);
        return entity;
    }

    /**
     * Applies the section's name, health and equipment to the entity; keys left out change
     * nothing.
     */
    public static void edit(@NonNull Entity entity, @Nullable ConfigurationSection section) {
        if (section == null) return;

        String name = section.getString("name");
        // A name is given to any entity; health and equipment apply only to living ones.
        if (name != null) entity.setCustomName(MessageHandler.colorize(name));
        if (!(entity instanceof LivingEntity)) return;
        LivingEntity living = (LivingEntity) entity;

        // isSet lets an explicit 0 count. A value that is not a number reads as 0.
        if (section.isSet("health")) {
            double health = section.getDouble("health");
            AttributeInstance maxHealth = living.getAttribute(Attribute.GENERIC_MAX_HEALTH);
            // Maximum health is raised before current health is set, because setHealth rejects a
            // value above the maximum with IllegalArgumentException.
            if (maxHealth != null) maxHealth.setBaseValue(health);
            living.setHealth(health);
        }

        ConfigurationSection equipment = section.getConfigurationSection("equipment");
        EntityEquipment equip = living.getEquipment();
        // An entity without equipment skips this whole section.
        if (equipment != null && equip != null) {
            // A key that is set but gives no item (not a section, or no known material) passes
            // null to the slot.
            if (equipment.isSet("helmet")) equip.setHelmet(XItemStack.deserialize(equipment.getConfigurationSection("helmet")));
            if (equipment.isSet("chestplate")) equip.setChestplate(XItemStack.deserialize(equipment.getConfigurationSection("chestplate")));
            if (equipment.isSet("leggings")) equip.setLeggings(XItemStack.deserialize(equipment.getConfigurationSection("leggings")));
            if (equipment.isSet("boots")) equip.setBoots(XItemStack.deserialize(equipment.getConfigurationSection("boots")));
            if (equipment.isSet("main-hand")) equip.setItemInMainHand(XItemStack.deserialize(equipment.getConfigurationSection("main-hand")));
            if (equipment.isSet("off-hand")) equip.setItemInOffHand(XItemStack.deserialize(equipment.getConfigurationSection("off-hand")));
        }
    }
}
