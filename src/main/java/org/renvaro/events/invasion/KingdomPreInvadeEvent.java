/*
 * Passes the invading player and the land they target to Bukkit listeners before the countdown.
 * The firing code starts the countdown only if no listener has left the event cancelled.
 */
package org.renvaro.events.invasion;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.player.KingdomPlayer;

/**
 * Fired before the countdown of an invasion starts; cancelling it stops the invasion.
 */
public class KingdomPreInvadeEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final KingdomPlayer invader;
    private final Land land;
    private boolean cancelled;

    public KingdomPreInvadeEvent(KingdomPlayer invader, Land land) {
        this.invader = invader;
        this.land = land;
    }

    /**
     * Bukkit reaches this static list by reflection to register listeners; getHandlers must return
     * the same one.
     */
    public static HandlerList getHandlerList() {
        return HANDLERS;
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
