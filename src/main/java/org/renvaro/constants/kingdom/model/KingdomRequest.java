/*
 * Base for requests that can be accepted within a time window, storing who sent them, how long
 * acceptance stays open and when they were made, all in milliseconds.
 */
package org.renvaro.constants.kingdom.model;

import java.util.UUID;

import org.renvaro.constants.player.KingdomPlayer;

public abstract class KingdomRequest {
    private final UUID sender;
    private final long acceptTime, timestamp;

    public KingdomRequest(UUID sender, long acceptTime, long timestamp) {
        this.sender = sender;
        this.acceptTime = acceptTime;
        this.timestamp = timestamp;
    }

    public KingdomRequest(UUID sender, long acceptTime) {
        this(sender, acceptTime, System.currentTimeMillis());
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getAcceptTime() {
        return acceptTime;
    }

    /**
     * Returns the time left until timestamp plus acceptTime, counting down as time passes.
     */
    public long getTimeLeftToAccept() {
        // Counts down from the deadline: made at 1000 with acceptTime 5000, at time 4000 this
        // returns 2000, and it turns negative after 6000.
        return timestamp + acceptTime - System.currentTimeMillis();
    }

    public boolean canAccept() {
        // Looks only at the configured window, not the clock, so an expired request still returns
        // true when acceptTime is positive.
        return acceptTime > 0;
    }

    public UUID getSender() {
        return sender;
    }

    /**
     * Looks up the sender's player record on each call.
     */
    public KingdomPlayer getKingdomPlayer() {
        return KingdomPlayer.getKingdomPlayer(sender);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 14;
        result = prime * result + sender.hashCode();
        result = prime * result + Long.hashCode(this.acceptTime);
        return prime * result + Long.hashCode(this.timestamp);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares only sender, acceptTime and timestamp, so subclass fields play no part in
        // equality.
        if (!(o instanceof KingdomRequest)) return false;

        KingdomRequest request = (KingdomRequest) o;
        return this.acceptTime == request.acceptTime && this.timestamp == request.timestamp && this.sender.equals(request.sender);
    }
}
