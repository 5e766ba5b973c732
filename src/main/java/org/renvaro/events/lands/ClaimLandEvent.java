/*
 * Tells Bukkit listeners that a claim has already happened. It cannot be cancelled.
 */
package org.renvaro.events.lands;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.land.Land;

/**
 * Fired after a kingdom has claimed a land.
 */
public class ClaimLandEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Kingdom kingdom;
    private final Land land;

    public ClaimLandEvent(Kingdom kingdom, Land land) {
        this.kingdom = kingdom;
        this.land = land;
    }

    /**
     * Static list Bukkit finds by reflection; getHandlers gives the same one.
     */
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }
}
