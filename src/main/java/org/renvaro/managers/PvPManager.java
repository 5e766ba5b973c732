package org.renvaro.managers;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.model.KingdomRelation;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.locale.KingdomsLang;

/**
 * Players do not hurt each other when the victim's kingdom gives the attacker's kingdom the
 * relation attribute {@code CEASEFIRE} (members of one kingdom always have it). Players without a
 * kingdom fight anyone.
 */
public final class PvPManager implements Listener {
    /**
     * Cancelled hits are skipped, so nobody gets the ceasefire message for a hit something else
     * already stopped.
     */
    @EventHandler(ignoreCancelled = true)
    public void onPvP(EntityDamageByEntityEvent event) {
        // Only direct player-on-player hits count. For an arrow or other projectile the damager is
        // the projectile, so those hits are not handled here.
        if (!(event.getEntity() instanceof Player) || !(event.getDamager() instanceof Player)) return;
        Player attacker = (Player) event.getDamager();
        Kingdom kingdom = KingdomPlayer.getKingdomPlayer(attacker).getKingdom();
        Kingdom victim = KingdomPlayer.getKingdomPlayer((Player) event.getEntity()).getKingdom();
        // A player without a kingdom on either side never has the hit cancelled.
        if (kingdom == null || victim == null || !KingdomRelation.Attribute.CEASEFIRE.hasAttribute(kingdom, victim)) return;

        event.setCancelled(true);
        KingdomsLang.PVP_CEASEFIRE.sendMessage(attacker, "%kingdom%", victim.getName());
    }
}
