/*
 * Wraps a Bukkit damage event between an invader and a champion, together with its invasion.
 * Listeners can tell who struck from it but cannot cancel it here.
 */
package org.renvaro.events.invasion;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.renvaro.constants.land.Invasion;

/**
 * Fired when the invader and the champion of an invasion hit each other.
 */
public class KingdomInvadeAttackEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Invasion invasion;
    private final EntityDamageByEntityEvent damageEvent;

    public KingdomInvadeAttackEvent(Invasion invasion, EntityDamageByEntityEvent damageEvent) {
        this.invasion = invasion;
        this.damageEvent = damageEvent;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    public Invasion getInvasion() {
        return invasion;
    }

    /**
     * True when the champion dealt the hit and false when the other side hit the champion. It
     * compares the invasion's champion with the wrapped event's damager.
     */
    public boolean isAttackerChampion() {
        return invasion.getChampion().equals(damageEvent.getDamager());
    }

    /**
     * The entity that took the hit, read from the wrapped damage event.
     */
    public Entity getEntity() {
        return damageEvent.getEntity();
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }
}
