package org.renvaro.managers.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.player.KingdomPlayer;

/**
 * Keeps the kingdom mobs of KingdomEntityRegistry (invasion champions, turret soldiers): a mob
 * that dies leaves the registry, a turret's soldier goes only after the target it was called
 * against and is not hurt by the members of its turret's kingdom.
 */
public final class KingdomEntityManager implements Listener {
    @EventHandler
    public void onKingdomMobDeath(EntityDeathEvent e) {
        // Called for every death. For a mob that is not registered the removal does nothing.
        KingdomEntityRegistry.removeMob(e.getEntity());
    }

    @EventHandler(ignoreCancelled = true)
    public void onSoldierTarget(EntityTargetEvent e) {
        // Only living entities are ever registered, so others need no lookup.
        if (!(e.getEntity() instanceof LivingEntity)) return;
        KingdomEntityRegistry.KingdomEntity mob = KingdomEntityRegistry.getMob((LivingEntity) e.getEntity());
        // The target is compared by identity. Switching to any other entity, or to none (null), is
        // cancelled, so a soldier stays on its one target.
        if (mob instanceof KingdomTurretEntity && e.getTarget() != ((KingdomTurretEntity) mob).getTarget()) e.setCancelled(true);
    }

    @EventHandler(ignoreCancelled = true)
    public void onSoldierDamage(EntityDamageByEntityEvent e) {
        Entity damager = e.getDamager();
        // Only direct hits by a player are checked. Projectiles and mobs hurt soldiers as usual.
        if (!(damager instanceof Player) || !(e.getEntity() instanceof LivingEntity)) return;
        KingdomEntityRegistry.KingdomEntity mob = KingdomEntityRegistry.getMob((LivingEntity) e.getEntity());
        if (!(mob instanceof KingdomTurretEntity)) return;

        Land land = ((KingdomTurretEntity) mob).getTurret().getLand();
        // Damage is cancelled only on claimed land, when the damager's kingdom id equals the
        // land's kingdom id.
        if (land != null && land.isClaimed() && land.getKingdomId().equals(KingdomPlayer.getKingdomPlayer((Player) damager).getKingdomId()))
            e.setCancelled(true);
    }
}
