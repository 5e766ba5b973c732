/*
 * Ranged turret that, on activation, spawns soldier mobs from its style's "soldiers" option at the
 * target's location and sets the monsters among them to attack it. Soldiers are tracked per target
 * in SoldierManager.getSoldiers() and in KingdomEntityRegistry. Each activation schedules a task
 * 1200 ticks later (60 seconds at 20 ticks per second). That task removes the target's whole list,
 * kills every soldier still valid with a witch-spell particle, and unregisters it.
 */
package org.renvaro.constants.land.turrets.objects;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.land.KingdomItemStyle;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.main.Kingdoms;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.MessageHandler;
import org.renvaro.managers.entity.KingdomEntityRegistry;
import org.renvaro.managers.entity.KingdomTurretEntity;
import org.renvaro.managers.turrets.SoldierManager;
import org.renvaro.services.ServiceMythicMobs;
import org.renvaro.services.managers.SoftService;
import org.renvaro.utils.xseries.XEntity;
import org.renvaro.utils.xseries.particles.ParticleDisplay;

public class SoldierTurret extends RangedTurret {
    public SoldierTurret(KingdomItemStyle type, SimpleLocation location) {
        super(type, location);
    }

    @Override
    public void activate(LivingEntity target, Kingdom kingdom) {
        super.activate(target, kingdom);
        spawnSoldiers(target, kingdom, level);
    }

    public List<LivingEntity> spawnSoldiers(LivingEntity target, Kingdom kingdom, int level) {
        ConfigurationSection soldiers = type.getOption("soldiers").getSection();
        // With no "soldiers" option nothing spawns and null is returned; activate ignores the
        // result.
        if (soldiers == null) return null;

        // Uses the section for the configured level closest to this one; each key under it
        // describes one mob.
        ConfigurationSection section = soldiers.getConfigurationSection(String.valueOf(KingdomsConfig.getClosestLevelSection(soldiers, level)));

        // Soldiers from repeated activations on the same target join one list. The first scheduled
        // cleanup therefore removes all of them, including those spawned later, and the later
        // tasks find no list and return.
        List<LivingEntity> mobs = SoldierManager.getSoldiers().get(target);
        if (mobs == null) mobs = new ArrayList<>();
        Location spawnLocation = target.getLocation();

        for (String s : section.getKeys(false)) {
            ConfigurationSection mobSection = section.getConfigurationSection(s);
            String mythicMob = mobSection.getString("mythicmob");
            // MythicMobs is used only when an entry names a mob and the service is available;
            // otherwise the entry is spawned through XEntity from the same section.
            Entity entity = mythicMob != null && SoftService.MYTHIC_MOBS.isAvailable() ?
                    ServiceMythicMobs.spawnMob(spawnLocation, mythicMob, mobSection.getInt("lvl")) :
                    XEntity.spawn(spawnLocation, mobSection);

            // A failed spawn dumps the entry's keys and values to the console and moves on to the
            // next entry.
            if (entity == null) {
                MessageHandler.sendConsolePluginMessage("&4Unable to parse soldier entity with entry &e" +
                        mobSection.getCurrentPath() + "&8:");
                mobSection.getValues(true).forEach((path, value) ->
                        MessageHandler.sendConsolePluginMessage("&6" + path + "&8: &e" + (value instanceof ConfigurationSection ? "" : value)));
                continue;
            }

            // Only Monster entities are tracked, registered and aimed. Other spawned entities are
            // not added to the list, so the timed cleanup never removes them.
            if (entity instanceof Monster) {
                Monster monster = (Monster) entity;
                mobs.add(monster);
                KingdomEntityRegistry.addMob(new KingdomTurretEntity(monster, this, target));
                monster.setTarget(target);
            }
        }

        SoldierManager.getSoldiers().put(target, mobs);

        Bukkit.getScheduler().runTaskLater(Kingdoms.get(), () -> {
            List<LivingEntity> targetSoldiers = SoldierManager.getSoldiers().remove(target);
            if (targetSoldiers == null) return;

            ParticleDisplay display = ParticleDisplay.simple(null, Particle.SPELL_WITCH);

            for (LivingEntity soldier : targetSoldiers) {
                if (soldier.isValid()) {
                    display.spawn(soldier.getLocation());
                    soldier.setHealth(0);
                    KingdomEntityRegistry.removeMob(soldier);
                }
            }
        }, 20L * 60);

        return mobs;
    }
}
