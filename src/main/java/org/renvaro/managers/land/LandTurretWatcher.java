package org.renvaro.managers.land;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.model.KingdomRelation;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.location.SimpleChunkLocation;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.land.structures.Structure;
import org.renvaro.constants.land.structures.managers.Regulator;
import org.renvaro.constants.land.turrets.Turret;
import org.renvaro.constants.land.turrets.TurretType;
import org.renvaro.constants.land.turrets.objects.InfernoTurret;
import org.renvaro.constants.land.turrets.objects.MineTurret;
import org.renvaro.constants.land.turrets.objects.RangedTurret;
import org.renvaro.constants.land.turrets.styles.TurretTypeRanged;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.events.items.TurretActivateEvent;
import org.renvaro.main.Kingdoms;
import org.renvaro.managers.entity.KingdomEntityRegistry;
import org.renvaro.utils.PlayerUtils;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

/**
 * Every tick each turret on the lands around the online players (their chunk and the chunks next
 * to it) acts on the entities it may act on: a ranged turret on those in its range, nearest
 * first, up to its most targets, one ammo and a cooldown for each activation; a mine on the first
 * one standing on it, after which it is gone. Players are friends when their kingdom has the
 * turret-ceasefire attribute from the turret's kingdom (or from the land's regulator), and
 * enemies otherwise; hostile mobs that are not kingdom mobs are enemies. The projectiles turrets
 * shoot hurt only what their turret may act on, with the turret's damage.
 */
public final class LandTurretWatcher implements Listener {
    public LandTurretWatcher() {
        // Runs every tick, starting one tick later. Each new instance starts one more timer.
        Bukkit.getScheduler().runTaskTimer(Kingdoms.get(), LandTurretWatcher::watch, 1L, 1L);
    }

    public static @Nullable Regulator getRegulator(@Nullable Land land) {
        Structure structure = land == null ? null : land.getStructure();
        return structure instanceof Regulator ? (Regulator) structure : null;
    }

    private static void watch() {
        // An identity set, so a land near several players is still watched only once a tick.
        Set<Land> lands = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Player player : Bukkit.getOnlinePlayers()) {
            SimpleChunkLocation chunk = SimpleChunkLocation.of(player.getLocation());
            // The chunks around at radius 1 plus the player's own chunk make a 3×3 square of 9
            // chunks. The returned list must allow add.
            List<SimpleChunkLocation> chunks = chunk.getChunksAround(1);
            chunks.add(chunk);
            for (SimpleChunkLocation around : chunks) {
                Land land = around.getLand();
                if (land != null && land.isClaimed() && !land.getTurrets().isEmpty()) lands.add(land);
            }
        }

        for (Land land : lands) {
            Regulator regulator = getRegulator(land);
            // DISABLE_TURRETS stops every turret on the land, including auto-fill.
            if (regulator != null && regulator.hasRule(Regulator.Rule.DISABLE_TURRETS)) continue;
            Kingdom kingdom = land.getKingdom();
            // Copied, because a turret, such as a mine that goes off, may be removed while the
            // loop is running.
            for (Turret turret : new ArrayList<>(land.getTurrets().values())) {
                if (regulator != null && regulator.hasRule(Regulator.Rule.AUTO_FILL_TURRETS)) autoFill(turret, kingdom);
                watch(turret, land, kingdom);
            }
        }
    }

    /**
     * Fills an empty turret up at one resource point per 10 ammo, as its GUI does.
     */
    private static void autoFill(Turret turret, Kingdom kingdom) {
        if (!(turret instanceof RangedTurret)) return;
        RangedTurret ranged = (RangedTurret) turret;
        if (!ranged.isOutOfAmmo()) return;
        // The cost rounds down: with a maximum of 95 and 0 left, 95 ammo cost 9 resource points.
        // Fewer than 10 missing cost nothing.
        int left = ranged.getMaxAmmo(kingdom) - ranged.getAmmo();
        if (kingdom.getResourcePoints() < left / 10) return;
        kingdom.addResourcePoints(-(left / 10));
        ranged.addAmmo(left);
    }

    private static void watch(Turret turret, Land land, Kingdom kingdom) {
        // When checkup returns true, the turret does nothing this tick.
        if (turret.checkup()) return;
        TurretType type = turret.getType().getType();
        // The centre of the turret's block, used for range and distance.
        Location center = turret.getLocation().toBukkitLocation().add(0.5, 0, 0.5);

        if (turret instanceof MineTurret) {
            for (LivingEntity entity : center.getWorld().getLivingEntities()) {
                // Only entities standing on the mine's own block can set it off.
                if (!SimpleLocation.of(entity.getLocation()).equals(turret.getLocation())) continue;
                if (!canTarget(type, land, kingdom, entity) || turret.targetCheckup(entity)) continue;
                turret.removeHolograms();
                turret.remove();
                // The mine is taken off and its block cleared before activation, so it can only go
                // off once.
                center.getBlock().setType(Material.AIR);
                type.activate(new TurretActivateEvent(turret, kingdom, entity));
                return;
            }
            return;
        }
        if (!(turret instanceof RangedTurret)) return;

        RangedTurret ranged = (RangedTurret) turret;
        double range = ranged.getRange(kingdom);
        List<LivingEntity> targets = new ArrayList<>();
        for (LivingEntity entity : center.getWorld().getLivingEntities()) {
            // Compares squared distances so no square root is needed: a range of 8 takes entities
            // within 64.
            if (entity.getLocation().distanceSquared(center) > range * range) continue;
            if (ranged.isEntityAllowed(entity, kingdom, ranged.getLevel()) && canTarget(type, land, kingdom, entity)) targets.add(entity);
        }
        // Nearest first, so with a target limit the closest entities are chosen.
        targets.sort(Comparator.comparingDouble(entity -> entity.getLocation().distanceSquared(center)));
        // The inferno lets go of a target that is gone or out of its range.
        if (turret instanceof InfernoTurret) {
            InfernoTurret inferno = (InfernoTurret) turret;
            if (inferno.getTarget() != null && !targets.contains(inferno.getTarget())) inferno.stop();
        }

        int activations = 0;
        int maxTargets = ranged.getMaxTargets(kingdom);
        for (LivingEntity target : targets) {
            // Only successful activations count toward the limit. A maximum of 0 means the turret
            // never fires.
            if (activations >= maxTargets) break;
            if (ranged.targetCheckup(target)) continue;
            if (!type.activate(new TurretActivateEvent(turret, kingdom, target))) continue;
            // Called once for every activation, so ammo and cooldown are charged per target hit.
            ranged.postActivation(kingdom);
            activations++;
        }
    }

    /**
     * Whether the turret of the kingdom, on the land, may act on the entity.
     */
    private static boolean canTarget(@NonNull TurretType type, @Nullable Land land, @NonNull Kingdom kingdom, @NonNull LivingEntity entity) {
        // Dead or removed entities are never targets.
        if (!entity.isValid()) return false;
        if (entity instanceof Player) {
            Player player = (Player) entity;
            // Players in a game mode that PlayerUtils.badGameMode rejects are never targets.
            if (PlayerUtils.badGameMode(player)) return false;
            Regulator regulator = getRegulator(land);
            boolean friend = KingdomRelation.Attribute.TURRET_CEASEFIRE.hasAttribute(KingdomPlayer.getKingdomPlayer(player).getKingdom(), kingdom)
                    || regulator != null && regulator.hasAttribute(player, Regulator.Attribute.TURRET_CEASEFIRE);
            return friend ? type.isFriends() : type.isEnemies();
        }
        // Only hostile mobs that are not kingdom mobs can be targets. Animals and turret soldiers
        // never are.
        return type.isEnemies() && entity instanceof Monster && !KingdomEntityRegistry.isKingdomEntity(entity);
    }

    @EventHandler(ignoreCancelled = true)
    public void onTurretProjectileHit(EntityDamageByEntityEvent e) {
        Entity projectile = e.getDamager();
        if (!projectile.hasMetadata(TurretTypeRanged.ORIGIN_METADATA)) return;
        // The first metadata value under each key is used.
        Turret turret = (Turret) projectile.getMetadata(TurretTypeRanged.ORIGIN_METADATA).get(0).value();
        Kingdom kingdom = (Kingdom) projectile.getMetadata(TurretTypeRanged.ORIGIN_KINGDOM).get(0).value();

        // Hits on anything the turret may not act on, or on non-living entities, are cancelled
        // entirely.
        if (!(e.getEntity() instanceof LivingEntity) || !canTarget(turret.getType().getType(), turret.getLand(), kingdom, (LivingEntity) e.getEntity())) {
            e.setCancelled(true);
            return;
        }
        // The turret's damage replaces whatever the projectile would have done.
        e.setDamage(turret.getDamage(kingdom));
    }
}
