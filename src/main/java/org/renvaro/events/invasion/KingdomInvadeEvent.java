package org.renvaro.events.invasion;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.renvaro.constants.land.Invasion;

/**
 * Fired when an invasion has started: the champion is out and the land is under attack.
 */
public class KingdomInvadeEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Invasion invasion;

    public KingdomInvadeEvent(Invasion invasion) {
        this.invasion = invasion;
    }

    /**
     * Not cancellable: the invasion has already begun when this is fired.
     */
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }
}
