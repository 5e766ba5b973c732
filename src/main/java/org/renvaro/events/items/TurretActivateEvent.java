/*
 * Passes a turret, its kingdom and the living target it is about to act on to Bukkit listeners.
 * Any of them may cancel the action. The origin is worked out once, when the event is built, so
 * listeners read a fixed Location instead of converting the turret's own location each time.
 */
package org.renvaro.events.items;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.land.turrets.Turret;

/**
 * Fired when a turret acts on a target in its range (shoots an enemy, heals a friend); cancelling
 * it stops that action. The origin is the turret's block.
 */
public class TurretActivateEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Turret turret;
    private final Kingdom kingdom;
    private final LivingEntity target;
    private final Location origin;
    private boolean cancelled;

    public TurretActivateEvent(Turret turret, Kingdom kingdom, LivingEntity target) {
        this.turret = turret;
        this.kingdom = kingdom;
        this.target = target;
        // Converted here from the turret's own location type, so that each listener gets a Bukkit
        // Location.
        this.origin = turret.getLocation().toBukkitLocation();
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    public Turret getTurret() {
        return turret;
    }

    public Kingdom getKingdom() {
        return kingdom;
    }

    public LivingEntity getTarget() {
        return target;
    }

    /**
     * The turret's block as it stood when the event was made.
     */
    public Location getOrigin() {
        return origin;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }
}
