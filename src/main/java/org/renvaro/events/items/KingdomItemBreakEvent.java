/*
 * Cancellable break event for a kingdom item. It has its own handler list, so listeners of it hear
 * no place or interact events of the shared base.
 */
package org.renvaro.events.items;

import org.bukkit.event.HandlerList;
import org.bukkit.event.block.BlockBreakEvent;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.player.KingdomPlayer;

/**
 * Fired before a kingdom item is broken; cancelling it keeps the item.
 */
public class KingdomItemBreakEvent<T> extends KingdomItemEvent<BlockBreakEvent, T> {
    private static final HandlerList HANDLERS = new HandlerList();

    /**
     * The Bukkit break event comes first; the item's type is left open as T.
     */
    public KingdomItemBreakEvent(BlockBreakEvent bukkitEvent, KingdomPlayer kingdomPlayer, Land land, T kingdomItem) {
        super(bukkitEvent, kingdomPlayer, land, kingdomItem);
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }
}
