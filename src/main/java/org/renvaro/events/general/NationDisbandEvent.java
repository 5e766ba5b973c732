/*
 * Passes a nation that is about to be disbanded to Bukkit listeners, with a cancel flag the firing
 * code checks afterwards.
 */
package org.renvaro.events.general;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.renvaro.constants.kingdom.Nation;

/**
 * Fired before a nation is disbanded; cancelling it keeps the nation as it is.
 */
public class NationDisbandEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Nation nation;
    private boolean cancelled;

    public NationDisbandEvent(Nation nation) {
        this.nation = nation;
    }

    /**
     * Bukkit calls this static method by reflection when listeners register. It returns the same
     * list as getHandlers.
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
