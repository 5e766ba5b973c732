/*
 * Interact event for a kingdom item, with its own handler list apart from the place and break
 * events.
 */
package org.renvaro.events.items;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerInteractEvent;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.player.KingdomPlayer;

/**
 * Fired before a player opens a kingdom item by clicking it; cancelling it keeps it closed.
 */
public class KingdomItemInteractEvent<T> extends KingdomItemEvent<PlayerInteractEvent, T> {
    private static final HandlerList HANDLERS = new HandlerList();

    public KingdomItemInteractEvent(PlayerInteractEvent bukkitEvent, KingdomPlayer kingdomPlayer, Land land, T kingdomItem) {
        super(bukkitEvent, kingdomPlayer, land, kingdomItem);
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    /**
     * The clicking player, taken from the wrapped Bukkit interact event rather than from the
     * kingdom player.
     */
    public Player getPlayer() {
        return getBukkitEvent().getPlayer();
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }
}
