/*
 * Turret that holds ammo and a cooldown counter. Its per-level stats (speed, range, cooldown,
 * knockback, ammo cost and cap, targets, pass-through) are evaluated from style options through
 * eval. postActivation spends one ammo and restarts the cooldown, and each checkup call counts the
 * cooldown down. Ammo survives in the item NBT under Kingdoms/Ammo. getEdits feeds current and
 * next-level values to the GUI as placeholders.
 */
package org.renvaro.constants.land.turrets.objects;

import com.google.common.base.Enums;

import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.land.KingdomItemStyle;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.land.turrets.Turret;
import org.renvaro.data.Pair;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.utils.nbt.NBTTagCompound;
import org.renvaro.utils.nbt.NBTType;
import org.renvaro.utils.nbt.NBTWrappers;

public class RangedTurret extends Turret {
    /**
     * Remaining cooldown, set by setCooldown and lowered by tick. Unlike ammo, it is not written
     * to NBT.
     */
    private int cooldown;
    private int ammo;

    public RangedTurret(KingdomItemStyle type, SimpleLocation location) {
        super(type, location);
    }

    public int getAmmo() {
        return ammo;
    }

    public void setAmmo(int ammo) {
        this.ammo = ammo;
    }

    public void postActivation(Kingdom kingdom) {
        // Ammo is spent unconditionally, so callers are expected to check isOutOfAmmo first; the
        // cooldown is refilled from the current level.
        --this.ammo;
        this.setCooldown(kingdom);
    }

    /**
     * Uses <= so that ammo pushed below zero still counts as empty.
     */
    public boolean isOutOfAmmo() {
        return ammo <= 0;
    }

    /**
     * There is no cap here and the new total is returned. The GUI purchase actions in TurretType
     * check getMaxAmmo before calling this.
     */
    public int addAmmo(int ammo) {
        return this.ammo += ammo;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Because cooldown and ammo are mixed in, the hash changes every time the turret fires or
        // ticks.
        int result = prime * 15 + super.hashCode();
        result = prime * result + cooldown;
        result = prime * result + ammo;
        return result;
    }

    public EntityType getProjectile() {
        ConfigurationSection section = type.getOption("projectile").getSection();
        if (section == null) return null;
        // The value for the closest configured level is used, and an unrecognised entity name
        // falls back to ARROW. Without a "projectile" section this returns null.
        String val = section.getString(String.valueOf(KingdomsConfig.getClosestLevelSection(section, level)));
        return Enums.getIfPresent(EntityType.class, val).or(EntityType.ARROW);
    }

    public double getSpeed(Kingdom kingdom) {
        return getSpeed(kingdom, level);
    }

    public double getSpeed(Kingdom kingdom, int level) {
        return eval("speed", kingdom, level);
    }

    public double getKnockback(Kingdom kingdom) {
        return getKnockback(kingdom, level);
    }

    public double getKnockback(Kingdom kingdom, int level) {
        return eval("knockback", kingdom, level);
    }

    @Override
    public boolean checkup() {
        // tick runs on every call, so each call consumes one step. After setCooldown sets 3, the
        // first two calls return 2 and 1 and pass, and the third returns 0 and fails unless ammo
        // is gone.
        return tick() > 0 || isOutOfAmmo();
    }

    public int passThroughLevel(Kingdom kingdom) {
        return (int) eval("pass-through", kingdom, level);
    }

    public boolean canPassThrough(Kingdom kingdom) {
        int passThroughLevel = passThroughLevel(kingdom);
        // A pass-through value of 0 disables the feature. With a value of 3, levels 3 and above
        // pass through.
        return passThroughLevel != 0 && level >= passThroughLevel;
    }

    @Override
    public boolean targetCheckup(LivingEntity target) {
        // The target itself is not examined; only an empty turret passes.
        return isOutOfAmmo();
    }

    @Override
    public Pair<ItemStack, NBTTagCompound> getTags() {
        // The base tags are extended in place. The cast to the wrapper type gives access to the
        // "Kingdoms" compound where Ammo is stored.
        Pair<ItemStack, NBTTagCompound> tags = super.getTags();
        ((NBTWrappers.NBTTagCompound) tags.getValue())
               .getCompound("Kingdoms")
               .set("Ammo", NBTType.INTEGER, ammo);
        return tags;
    }

    @Override
    public void setData(NBTTagCompound tag) {
        super.setData(tag);
        ammo = tag.get("Ammo",NBTType.INTEGER);
    }

    @Override
    public List<Object> getEdits(Kingdom kingdom) {
        // The next_ values are evaluated at level + 1 even when the turret is already at its
        // maximum level.
        return mergeEdits(
                super.getEdits(kingdom),
                "%ammo%", ammo,
                "%speed%", round(getSpeed(kingdom)),
                "%next_speed%", round(getSpeed(kingdom, level + 1)),
                "%range%", round(getRange(kingdom)),
                "%next_range%", round(getRange(kingdom, level + 1)),
                "%max_targets%", getMaxTargets(kingdom),
                "%next_max_targets%", getMaxTargets(kingdom, level + 1),
                "%max_ammo%", getMaxAmmo(kingdom),
                "%next_max_ammo%", getMaxAmmo(kingdom, level + 1),
                "%cooldown%", getCooldown(kingdom),
                "%next_cooldown%", getCooldown(kingdom, level + 1),
                "%knockback%", round(getKnockback(kingdom)),
                "%next_knockback%", round(getKnockback(kingdom, level + 1))
        );
    }

    public double getRange(Kingdom kingdom, int level) {
        return eval("range", kingdom, level);
    }

    public double getRange(Kingdom kingdom) {
        return getRange(kingdom, level);
    }

    public int getCooldown(Kingdom kingdom, int level) {
        return (int) eval("cooldown", kingdom, level);
    }

    public int getCooldown(Kingdom kingdom) {
        return getCooldown(kingdom, level);
    }

    public int getAmmoCost(Kingdom kingdom) {
        return (int) eval("ammo", kingdom, level);
    }

    public int getMaxAmmo(Kingdom kingdom) {
        return getMaxAmmo(kingdom, level);
    }

    public int getMaxAmmo(Kingdom kingdom, int level) {
        return (int) eval("max-ammo", kingdom, level);
    }

    public int getMaxTargets(Kingdom kingdom, int level) {
        return (int) eval("max-targets", kingdom, level);
    }

    public int getMaxTargets(Kingdom kingdom) {
        return getMaxTargets(kingdom, level);
    }

    public int getCooldown() {
        return cooldown;
    }

    public void setCooldown(Kingdom kingdom) {
        // The cooldown length follows the current level, so an upgrade takes effect at the next
        // activation.
        this.cooldown = getCooldown(kingdom, level);
    }

    public int tick() {
        return --cooldown;
    }

    public boolean isEntityAllowed(LivingEntity e, Kingdom kingdom, int level) {
        ConfigurationSection section = type.getOption("entities").getSection();
        if (section == null) return true;
        int key = KingdomsConfig.getClosestLevelSection(section, level);
        // With whitelist true, an entity is allowed only if its type is listed; with false, only
        // if it is not. Example: list [ZOMBIE] with whitelist false rejects zombies and allows
        // everything else. With no "entities" section, every entity is allowed.
        return type.getOption("whitelist").getBoolean() == section.getStringList(String.valueOf(key)).contains(e.getType().name());
    }

    @Override
    public void activate(LivingEntity target, Kingdom kingdom) {
        super.activate(target, kingdom);
        applyKnockback(target, kingdom);
    }

    public void applyKnockback(LivingEntity target, Kingdom kingdom) {
        double knockback = getKnockback(kingdom);
        // The push points away from the turret's location and is scaled to the configured
        // strength; a value of 0 leaves velocity untouched.
        if (knockback != 0)
            target.setVelocity(target.getLocation().toVector()
                                     .subtract(location.toVector())
                                     .normalize().multiply(knockback));
    }
}
