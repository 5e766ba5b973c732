package org.renvaro.events.general;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.renvaro.constants.kingdom.Kingdom;

/**
 * Fired when a new kingdom has been made, with its king already in it, before it is registered.
 */
public class KingdomCreateEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Kingdom kingdom;

    public KingdomCreateEvent(Kingdom kingdom) {
        this.kingdom = kingdom;
    }

    /**
     * Bukkit calls this static method to find the listeners. The event can't be cancelled, so the
     * kingdom is made either way.
     */
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }
}
