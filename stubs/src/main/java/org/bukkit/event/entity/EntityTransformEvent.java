// Stand-in for the Bukkit API type org.bukkit.event.entity.EntityTransformEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/** An entity is about to turn into another (a zombie into a drowned, …); cancelled, it stays. */
public class EntityTransformEvent extends EntityEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Entity transformed;
    private boolean cancelled;

    public EntityTransformEvent(Entity original, Entity transformed) {
        super(original);
        this.transformed = transformed;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
