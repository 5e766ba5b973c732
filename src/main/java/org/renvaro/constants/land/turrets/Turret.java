package org.renvaro.constants.land.turrets;

import com.google.common.base.Enums;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.land.KingdomItem;
import org.renvaro.constants.land.KingdomItemStyle;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.events.items.TurretActivateEvent;
import org.renvaro.utils.MathUtils;
import org.renvaro.utils.StringUtils;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;
import org.renvaro.utils.nbt.NBTTagCompound;
import org.renvaro.utils.nbt.NBTType;
import org.renvaro.utils.xseries.particles.ParticleDisplay;

/**
 * A turret of a style. Its values are the style's options, equations of the variable {@code lvl}
 * (the level) and the kingdom's placeholders.
 */
public class Turret extends KingdomItem<KingdomItemStyle> {
    /**
     * Transient, so it is left out of the turret's saved data.
     */
    protected transient TurretActivateEvent lastActivation;

    public Turret(@NonNull KingdomItemStyle style, @NonNull SimpleLocation location) {
        super(TurretType.METADATA, style, location);
    }

    /**
     * The option's equation worked out for the kingdom and the level; 0 when it is not set.
     */
    public double eval(@NonNull String option, Kingdom kingdom, int level) {
        String equation = type.getOption(option).getString();
        // The equation is worked out fresh on every call.
        return equation == null ? 0 : MathUtils.eval(equation, kingdom, "lvl", level);
    }

    /**
     * Rounds to two decimals for display.
     */
    public double round(double value) {
        return MathUtils.roundToDigits(value, 2);
    }

    public double getDamage(Kingdom kingdom) {
        return eval("damage", kingdom, level);
    }

    public int getUpgradeCost(Kingdom kingdom) {
        // The cast drops the fraction, so 12.9 gives 12 and -0.5 gives 0.
        return (int) eval("upgrade-cost", kingdom, level);
    }

    public int getMaxLevel(Kingdom kingdom) {
        return (int) eval("max-level", kingdom, level);
    }

    /**
     * Goes one level up and turns the block into the block of the new level.
     */
    public void upgrade(@NonNull Block block) {
        // The level must go up first, so the block takes the material of the new level.
        level++;
        block.setType(type.getBlockMaterial(level));
    }

    public void setLastActivation(TurretActivateEvent lastActivation) {
        this.lastActivation = lastActivation;
    }

    /**
     * Acts on the target: gives it the turret's potion effects.
     */
    public void activate(@NonNull LivingEntity target, Kingdom kingdom) {
        target.addPotionEffects(getEffects());
    }

    /**
     * True when something stops the turret from acting at all this time.
     */
    public boolean checkup() {
        // The base turret is never stopped.
        return false;
    }

    /**
     * True when something stops the turret from acting on this target.
     */
    public boolean targetCheckup(@NonNull LivingEntity target) {
        // The base turret never refuses a target.
        return false;
    }

    /**
     * Reads the values of the item the turret is placed from.
     */
    public void setData(@NonNull NBTTagCompound tag) {
        // The level is taken from the tag as it is, with no check against the maximum.
        level = tag.get("Level", NBTType.INTEGER);
    }

    /**
     * The particle of the {@code particle} option, or null when it names none.
     */
    public @Nullable ParticleDisplay getParticle() {
        String name = type.getOption("particle").getString();
        if (name == null) return null;
        // Trimmed and upper-cased with the English locale, so " flame " matches FLAME under any
        // server locale. Unknown names give null instead of throwing.
        Particle particle = Enums.getIfPresent(Particle.class, name.trim().toUpperCase(Locale.ENGLISH)).orNull();
        return particle == null ? null : ParticleDisplay.simple(null, particle);
    }

    /**
     * The potion effects of the {@code effects} option, each {@code TYPE, seconds, amplifier},
     * e.g. {@code SLOW, 3, 1}. Unknown effect types are left out.
     */
    public @NonNull Collection<PotionEffect> getEffects() {
        // A new list is built from the option on every call.
        List<PotionEffect> effects = new ArrayList<>();
        for (String entry : type.getOption("effects").getStringList()) {
            String[] split = StringUtils.split(entry, ',');
            PotionEffectType effect = PotionEffectType.getByName(split[0].trim());
            if (effect == null) continue;
            // Seconds default to 1 and the amplifier to 0. A part that is not a whole number
            // throws NumberFormatException.
            int seconds = split.length > 1 ? Integer.parseInt(split[1].trim()) : 1;
            int amplifier = split.length > 2 ? Integer.parseInt(split[2].trim()) : 0;
            // Durations are in ticks, 20 per second, so "SLOW, 3, 1" lasts 60 ticks with amplifier
            // 1.
            effects.add(new PotionEffect(effect, seconds * 20, amplifier));
        }
        return effects;
    }

    /**
     * The {@code fire} option is the level from which the turret sets its targets on fire; 0
     * never does.
     */
    public boolean canSetOnFire(Kingdom kingdom) {
        int fire = (int) eval("fire", kingdom, level);
        // With fire at 3, level 2 gives false and levels 3 and up give true.
        return fire != 0 && level >= fire;
    }

    @Override
    public int hashCode() {
        // The level is part of the hash, so upgrading changes it. A turret held in a hash set or
        // as a map key must be taken out before it is upgraded.
        return Objects.hash(type.getName(), location, level);
    }

    @Override
    public List<Object> getEdits(Kingdom kingdom) {
        return mergeEdits(super.getEdits(kingdom),
                "%damage%", round(getDamage(kingdom)),
                "%next_damage%", round(eval("damage", kingdom, level + 1)),
                "%upgrade_cost%", getUpgradeCost(kingdom),
                "%max_level%", getMaxLevel(kingdom));
    }

    /**
     * Drops the turret's item where it stood and takes the turret off its land.
     */
    @Override
    public void onBreak(Kingdom kingdom, @NonNull Location loc) {
        // The item is made and dropped before the turret is removed from its land.
        Item dropped = loc.getWorld().dropItemNaturally(loc, getItem(kingdom));
        type.droppedItemName(dropped);
        removeHolograms();
        remove();
    }

    @Override
    public void remove() {
        // Turrets are kept in their land by location.
        getLand().getTurrets().remove(location);
    }
}
