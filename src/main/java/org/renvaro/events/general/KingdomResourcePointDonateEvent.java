/*
 * Lets Bukkit listeners see, and veto, a transfer of resource points between a player and their
 * kingdom before it is made. The firing code must check isCancelled before it moves any points.
 */
package org.renvaro.events.general;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.renvaro.constants.player.KingdomPlayer;

/**
 * Fired when a player donates resource points to their kingdom (a negative amount withdraws them);
 * cancelling it stops the transaction.
 */
public class KingdomResourcePointDonateEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final KingdomPlayer kingdomPlayer;
    /**
     * A long, so amounts beyond Integer.MAX_VALUE fit. The sign carries the direction.
     */
    private final long amount;
    private boolean cancelled;

    public KingdomResourcePointDonateEvent(KingdomPlayer kingdomPlayer, long amount) {
        this.kingdomPlayer = kingdomPlayer;
        this.amount = amount;
    }

    /**
     * Bukkit reaches this static list by reflection to register listeners; getHandlers must give
     * the same one.
     */
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    public long getAmount() {
        return amount;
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
