/*
 * Passes the two kingdoms and a relation to Bukkit listeners before a relation changes. It carries
 * a cancel flag that the firing code reads back after every listener has run.
 */
package org.renvaro.events.general;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.model.KingdomRelation;

/**
 * Fired before a kingdom's relation with another kingdom changes; cancelling it keeps the
 * relations as they are.
 */
public class KingdomRelationshipChangeEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Kingdom kingdom;
    private final Kingdom target;
    private final KingdomRelation relation;
    /**
     * Starts false. Any listener may set it, and a listener that runs later may clear it again.
     */
    private boolean cancelled;

    public KingdomRelationshipChangeEvent(Kingdom kingdom, Kingdom target, KingdomRelation relation) {
        this.kingdom = kingdom;
        this.target = target;
        this.relation = relation;
    }

    /**
     * The single static list that listeners of this event register in. getHandlers returns the
     * same one, so each listener hears every firing.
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
