/*
 * Tells Bukkit listeners that a player has moved into a chunk of another land. It holds both the
 * Bukkit player and their kingdom data, so listeners need not look either one up. It cannot be
 * cancelled.
 */
package org.renvaro.events.lands;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.renvaro.constants.land.location.SimpleChunkLocation;
import org.renvaro.constants.player.KingdomPlayer;

/**
 * Fired when a player walks into a chunk of another land than the one they were in.
 */
public class LandChangeEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Player player;
    private final KingdomPlayer kingdomPlayer;
    private final SimpleChunkLocation to;

    public LandChangeEvent(Player player, KingdomPlayer kingdomPlayer, SimpleChunkLocation to) {
        this.player = player;
        this.kingdomPlayer = kingdomPlayer;
        this.to = to;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    public Player getPlayer() {
        return player;
    }

    public KingdomPlayer getKingdomPlayer() {
        return kingdomPlayer;
    }

    /**
     * The chunk the player has just entered. The event does not carry the chunk they left.
     */
    public SimpleChunkLocation getTo() {
        return to;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }
}
