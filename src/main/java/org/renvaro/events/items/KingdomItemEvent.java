package org.renvaro.events.items;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.player.KingdomPlayer;

/**
 * What the place, break and interact events of a kingdom item (a structure or a turret) share: the
 * server event behind them, the player, the land the item is in and the item. Each of them has its
 * own handler list.
 *
 * @param <E> the server event
 * @param <T> the kingdom item
 */
public abstract class KingdomItemEvent<E extends Event, T> extends Event implements Cancellable {
    /**
     * Kept so listeners can read the server event; cancelling this event only sets its own flag
     * and leaves the server event as it is.
     */
    private final E bukkitEvent;
    private final KingdomPlayer kingdomPlayer;
    private final Land land;
    private final T kingdomItem;
    /**
     * Starts false. Any listener may set or clear it, so the last one to run decides.
     */
    private boolean cancelled;

    protected KingdomItemEvent(E bukkitEvent, KingdomPlayer kingdomPlayer, Land land, T kingdomItem) {
        this.bukkitEvent = bukkitEvent;
        this.kingdomPlayer = kingdomPlayer;
        this.land = land;
        this.kingdomItem = kingdomItem;
    }

    public E getBukkitEvent() {
        return bukkitEvent;
    }

    public KingdomPlayer getKingdomPlayer() {
        return kingdomPlayer;
    }

    public Land getLand() {
        return land;
    }

    public T getKingdomItem() {
        return kingdomItem;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
