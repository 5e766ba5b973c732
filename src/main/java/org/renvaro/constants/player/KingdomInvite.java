package org.renvaro.constants.player;

import java.util.UUID;

import org.renvaro.constants.kingdom.model.KingdomRequest;

/**
 * An invitation to join, sent by the player whose id is the sender. A player keeps the kingdom
 * invitations they received by kingdom id, and a kingdom the nation invitations by nation id.
 */
public class KingdomInvite extends KingdomRequest {
    /**
     * Both values go to KingdomRequest unchanged; this type only marks the request as an
     * invitation.
     */
    public KingdomInvite(UUID sender, long acceptTime) {
        super(sender, acceptTime);
    }
}
