// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_16_R3.entity.CraftLivingEntity.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.v1_16_R3.EntityLiving;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_16_R3.attribute.CraftAttributeInstance;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftEntityEquipment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** A living entity: health up to its maximum health, damage, death, potion effects. */
public class CraftLivingEntity extends CraftEntity implements LivingEntity {
    private final Map<Attribute, CraftAttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private final Map<PotionEffectType, PotionEffect> effects = new ConcurrentHashMap<>();
    private final EntityEquipment equipment = new CraftEntityEquipment();
    private EntityDamageEvent lastDamageCause;
    protected boolean dying;

    public CraftLivingEntity(Server server, EntityLiving entity) {
        super(server, entity);
        attributes.put(Attribute.GENERIC_MAX_HEALTH, new CraftAttributeInstance(Attribute.GENERIC_MAX_HEALTH, 20));
    }

    @Override
    public EntityLiving getHandle() {
        return (EntityLiving) entity;
    }

    @Override
    public double getHealth() {
        return Math.min(getHandle().health, getMaxHealth());
    }

    public double getMaxHealth() {
        return getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue();
    }

    @Override
    public void setHealth(double health) {
        if (health < 0 || health > getMaxHealth())
            throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth() + "(" + health + ")");
        getHandle().health = health;
        if (health == 0) die();
    }

    @Override
    public void damage(double amount) {
        damage(new EntityDamageEvent(this, EntityDamageEvent.DamageCause.CUSTOM, amount));
    }

    @Override
    public void damage(double amount, Entity source) {
        damage(source == null ? new EntityDamageEvent(this, EntityDamageEvent.DamageCause.CUSTOM, amount)
                : new EntityDamageByEntityEvent(source, this, EntityDamageEvent.DamageCause.ENTITY_ATTACK, amount));
    }

    /** Calls the damage event and, unless it is cancelled, takes its damage (dying at 0 health). */
    public void damage(EntityDamageEvent event) {
        // No armor or hurt cooldown applies here: each uncancelled event takes off its final
        // damage at once, whereas the game ignores most hits that land soon after the last one.
        if (!isValid() || dying) return;
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        lastDamageCause = event;
        getHandle().health = Math.max(0, getHealth() - event.getFinalDamage());
        if (getHandle().health == 0) die();
    }

    /** Dies: an EntityDeathEvent, the drops fall, and the entity leaves the world. */
    protected void die() {
        if (dying || entity.dead) return;
        dying = true;
        // The death event starts with no drops or experience; the game fills them from the loot
        // table and equipment.
        EntityDeathEvent event = new EntityDeathEvent(this, new ArrayList<>());
        server.getPluginManager().callEvent(event);
        dropAll(event.getDrops());
        remove();
    }

    protected void dropAll(List<ItemStack> drops) {
        for (ItemStack drop : drops)
            if (drop != null && !drop.getType().isAir() && drop.getAmount() > 0) getWorld().dropItemNaturally(getLocation(), drop);
    }

    @Override
    public EntityDamageEvent getLastDamageCause() {
        return lastDamageCause;
    }

    @Override
    public AttributeInstance getAttribute(Attribute attribute) {
        // Only maximum health exists here, so every other attribute gives null, even those the
        // game gives this entity type.
        return attributes.get(attribute);
    }

    /** An EntityPotionEffectEvent (cause PLUGIN); unless cancelled the effect replaces the one of its type. */
    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        PotionEffect old = effects.get(effect.getType());
        EntityPotionEffectEvent event = new EntityPotionEffectEvent(this, old, effect, EntityPotionEffectEvent.Cause.PLUGIN,
                old == null ? EntityPotionEffectEvent.Action.ADDED : EntityPotionEffectEvent.Action.CHANGED, true);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        // The new effect always replaces the old one here, whereas the game keeps an existing
        // effect that has a higher amplifier.
        effects.put(effect.getType(), effect);
        return true;
    }

    @Override
    public boolean addPotionEffects(Collection<PotionEffect> effects) {
        boolean added = true;
        for (PotionEffect effect : effects) added &= addPotionEffect(effect);
        return added;
    }

    protected void clearPotionEffects() {
        effects.clear();
    }

    public double getEyeHeight() {
        return entity.getHeight() * 0.85;
    }

    @Override
    public Location getEyeLocation() {
        return getLocation().add(0, getEyeHeight(), 0);
    }

    @Override
    public List<Block> getLastTwoTargetBlocks(Set<Material> transparent, int maxDistance) {
        Set<Material> see = transparent == null ? new HashSet<>(Set.of(Material.AIR)) : transparent;
        List<Block> blocks = new ArrayList<>();
        Location eye = getEyeLocation();
        getWorld().traverse(eye.toVector(), eye.getDirection(), Math.min(maxDistance, 120), (x, y, z, face, t) -> {
            Block block = getWorld().getBlockAt(x, y, z);
            blocks.add(block);
            if (blocks.size() > 2) blocks.remove(0);
            return !see.contains(block.getType());
        });
        return blocks;
    }

    @Override
    public EntityEquipment getEquipment() {
        return equipment;
    }

    /** Also: potion effects run out; burning hurts once a second. */
    @Override
    public void tick() {
        if (entity.fireTicks > 0 && entity.fireTicks % 20 == 0)
            damage(new EntityDamageEvent(this, EntityDamageEvent.DamageCause.FIRE_TICK, 1));
        super.tick();
        for (PotionEffect effect : effects.values()) {
            if (effect.getDuration() <= 1) effects.remove(effect.getType());
            else effects.put(effect.getType(), new PotionEffect(effect.getType(), effect.getDuration() - 1, effect.getAmplifier()));
        }
    }
}
