// Stand-in for the Bukkit API type org.bukkit.entity.LivingEntity.
package org.bukkit.entity;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Block;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;

/** An entity with health that can be hurt and die. */
public interface LivingEntity extends Entity {
    double getHealth();

    /** Sets the health, between 0 and the maximum health; 0 kills the entity. */
    void setHealth(double health);

    /** Hurts the entity (an EntityDamageEvent with the cause CUSTOM). */
    void damage(double amount);

    /** Hurts the entity as an attack by the source (an EntityDamageByEntityEvent). */
    void damage(double amount, Entity source);

    EntityDamageEvent getLastDamageCause();

    AttributeInstance getAttribute(Attribute attribute);

    boolean addPotionEffect(PotionEffect effect);

    boolean addPotionEffects(Collection<PotionEffect> effects);

    Location getEyeLocation();

    /** The last two blocks along the line of sight: the last transparent one and the one it stops at. */
    List<Block> getLastTwoTargetBlocks(Set<Material> transparent, int maxDistance);

    EntityEquipment getEquipment();
}
