package org.renvaro.events.lands;

import org.bukkit.Location;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.renvaro.constants.player.KingdomPlayer;

/**
 * Fired before a kingdom's nexus is placed; the old location is null for a first nexus, and the
 * player is null when no one moves it. Cancelling it keeps the nexus where it was.
 */
public class NexusMoveEvent extends Event implements Cancellable {
    /**
     * Bukkit reaches this event's listeners through the static getHandlerList, so getHandlers must
     * return this same list.
     */
    private static final HandlerList HANDLERS = new HandlerList();
    private final KingdomPlayer kingdomPlayer;
    private final Location from;
    private final Location to;
    /**
     * Starts false; any listener may set or clear it, and the last value set decides.
     */
    private boolean cancelled;

    public NexusMoveEvent(KingdomPlayer kingdomPlayer, Location from, Location to) {
        this.kingdomPlayer = kingdomPlayer;
        this.from = from;
        this.to = to;
    }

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
