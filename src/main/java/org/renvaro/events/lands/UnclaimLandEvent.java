package org.renvaro.events.lands;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.player.KingdomPlayer;

/**
 * Fired before a land is unclaimed; the player is null when no one unclaims it. Cancelling it
 * keeps the land claimed.
 */
public class UnclaimLandEvent extends Event implements Cancellable {
    /**
     * Bukkit finds this event's listeners through the static getHandlerList, and getHandlers
     * returns the same list.
     */
    private static final HandlerList HANDLERS = new HandlerList();
    private final KingdomPlayer kingdomPlayer;
    private final Land land;
    private boolean cancelled;

    public UnclaimLandEvent(KingdomPlayer kingdomPlayer, Land land) {
        this.kingdomPlayer = kingdomPlayer;
        this.land = land;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    public Land getLand() {
        return land;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        // A later listener can clear a cancel that an earlier one set.
        this.cancelled = cancelled;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }
}
