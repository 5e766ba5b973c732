/*
 * Holds one immutable message sent to a kingdom, with its sender id, text and send time in epoch
 * milliseconds. Each instance gets its own random id, so two mails with the same sender, text and
 * time still differ in equality and hash.
 */
package org.renvaro.constants.kingdom.model;

import java.util.Objects;
import java.util.UUID;

import org.renvaro.constants.player.KingdomPlayer;

public class KingdomMail {
    private final UUID id;
    private final UUID sender;
    private final String message;
    private final long sent;

    public KingdomMail(UUID sender, String message, long sent) {
        // The sender must be present because hashCode and equals dereference it; the message may
        // be null.
        Objects.requireNonNull(sender, "Mail sender cannot be null");
        this.id = UUID.randomUUID();
        this.sender = sender;
        this.message = message;
        this.sent = sent;
    }

    public KingdomMail(KingdomPlayer player, String message) {
        // Stamps the mail with the current wall clock time.
        this(player.getId(), message, System.currentTimeMillis());
    }

    public UUID getSender() {
        return sender;
    }

    /**
     * Looks the player up again on every call instead of caching it.
     */
    public KingdomPlayer getSenderPlayer() {
        return KingdomPlayer.getKingdomPlayer(sender);
    }

    public String getMessage() {
        return message;
    }

    public long getSent() {
        return sent;
    }

    public UUID getId() {
        return id;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 14;
        result = prime * result + this.id.hashCode();
        result = prime * result + this.sender.hashCode();
        // A null message adds nothing to the hash, matching equals, which compares messages with
        // Objects.equals.
        if (this.message != null) result = prime * result + this.message.hashCode();
        return prime * result + Long.hashCode(this.sent);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (this == o) return true;
        if (!(o instanceof KingdomMail)) return false;
        KingdomMail mail = (KingdomMail) o;
        return this.id.equals(mail.id) && this.sender.equals(mail.sender) && this.sent == mail.sent && Objects.equals(this.message, mail.message);
    }
}
