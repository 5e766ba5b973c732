/*
 * Reacts to invasion attack events in which the champion is the attacker: once the ability is
 * usable, a percentage roll on the scaled "chance" value succeeds and callEvent returns false, the
 * player that was hit is launched upward.
 */
package org.renvaro.constants.kingdom.upgradable.champion.abilities;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.util.Vector;
import org.renvaro.constants.kingdom.upgradable.champion.ChampionAbility;
import org.renvaro.constants.kingdom.upgradable.champion.ChampionUpgrade;
import org.renvaro.constants.land.Invasion;
import org.renvaro.events.invasion.KingdomInvadeAttackEvent;
import org.renvaro.main.Kingdoms;
import org.renvaro.utils.MathUtils;

public class ChampionAbilityThrow extends ChampionAbility implements Listener {
    public ChampionAbilityThrow() {
        super(ChampionUpgrade.THROW);
    }

    @EventHandler
    public void onDamage(KingdomInvadeAttackEvent e) {
        Invasion invasion = e.getInvasion();
        if (!e.isAttackerChampion()) return;
        if (!canUse(e)) return;
        if (!MathUtils.hasChance((int) getScaling("chance", invasion))) return;
        if (callEvent(invasion)) return;

        Player p = (Player) e.getEntity();

        // The launch runs one tick later and sets velocity to (0, scaled value, 0), which discards
        // any horizontal motion.
        Bukkit.getScheduler().runTaskLater(Kingdoms.get(), () -> {
            p.setVelocity(new Vector(0, getScaling(invasion), 0));
        }, 1);
    }
}
