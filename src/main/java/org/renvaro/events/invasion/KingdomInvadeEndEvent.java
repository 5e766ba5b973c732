package org.renvaro.events.invasion;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.renvaro.constants.land.Invasion;

/**
 * Fired when an invasion ends, with the reason it ended.
 */
public class KingdomInvadeEndEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Invasion invasion;
    private final InvasionResult result;

    public KingdomInvadeEndEvent(Invasion invasion, InvasionResult result) {
        this.invasion = invasion;
        this.result = result;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    public boolean hasSucceeded() {
        // Only these three results are a win for the invaders; any other result, including a newly
        // added one, counts as failed.
        return result == InvasionResult.SUCCESS || result == InvasionResult.DEFENDER_SURRENDERED || result == InvasionResult.DEFENDER_DEATH_COUNTER;
    }

    /**
     * Why an invasion ended. The invaders win by killing the champion, by the defenders' surrender
     * or by enough defender deaths; every other result is a failed invasion.
     */
    public enum InvasionResult {
        SUCCESS, DIED, TIMES_UP, LOGOUT, KICKED, UNCLAIMED, ATTACKER_SURRENDERED, DEFENDER_SURRENDERED, DEFENDER_DEATH_COUNTER
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }
}
