package org.renvaro.events.members;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.renvaro.constants.player.KingdomPlayer;

/**
 * Fired when a player leaves their kingdom, with the reason they left.
 */
public class KingdomLeaveEvent extends Event {
    /**
     * Bukkit finds the listeners through the static getHandlerList; getHandlers returns the same
     * list.
     */
    private static final HandlerList HANDLERS = new HandlerList();
    private final KingdomPlayer kingdomPlayer;
    private final Reason reason;

    public KingdomLeaveEvent(KingdomPlayer kingdomPlayer, Reason reason) {
        this.kingdomPlayer = kingdomPlayer;
        this.reason = reason;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    public KingdomPlayer getKingdomPlayer() {
        return kingdomPlayer;
    }

    /**
     * Why a player left their kingdom.
     */
    public enum Reason {
        /**
         * The only reason a leave can carry.
         */
        ADMIN
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }
}
