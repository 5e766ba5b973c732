/*
 * Passes a kingdom to Bukkit listeners before its home is moved. The firing code keeps the old
 * home when any listener has left the event cancelled.
 */
package org.renvaro.events.general;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.renvaro.constants.kingdom.Kingdom;

/**
 * Fired before a kingdom's home is set; cancelling it keeps the old home.
 */
public class KingdomSetHomeEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Kingdom kingdom;
    private boolean cancelled;

    public KingdomSetHomeEvent(Kingdom kingdom) {
        this.kingdom = kingdom;
    }

    /**
     * The static list Bukkit finds by reflection when listeners register. It must be the same one
     * getHandlers returns.
     */
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    public Kingdom getKingdom() {
        return kingdom;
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
