package org.renvaro.events.items;

import org.bukkit.block.Block;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.player.KingdomPlayer;

/**
 * Fired before a kingdom item is placed; cancelling it keeps the item from being placed.
 */
public class KingdomItemPlaceEvent<T> extends KingdomItemEvent<BlockPlaceEvent, T> {
    /**
     * A list of its own, so place listeners never get break or interact events.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    public KingdomItemPlaceEvent(BlockPlaceEvent bukkitEvent, KingdomPlayer kingdomPlayer, Land land, T kingdomItem) {
        super(bukkitEvent, kingdomPlayer, land, kingdomItem);
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    /**
     * Items are placed by clicking a block, so the place event is made from that click: the item
     * in the clicking hand goes into the block beside the clicked one.
     */
    public static BlockPlaceEvent fromInteractEvent(PlayerInteractEvent event, Block placed) {
        // The clicked block is the one placed against, and building starts allowed (true). An
        // empty hand gives a null item.
        return new BlockPlaceEvent(placed, event.getClickedBlock(), event.getItem(), event.getPlayer(), true, event.getHand());
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }
}
