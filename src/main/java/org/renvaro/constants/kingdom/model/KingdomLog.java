/*
 * Lists the kinds of entries a kingdom log can hold, each bound to the class handed out by
 * getSerializer. MAIL is bound to null, so any caller of getSerializer must handle a missing
 * class. Join keeps the joining member's id with the invite that brought them in, and Left keeps
 * the leaving member's id with the reason for leaving.
 */
package org.renvaro.constants.kingdom.model;

import java.util.UUID;

import org.renvaro.constants.player.KingdomInvite;
import org.renvaro.events.members.KingdomLeaveEvent;

public enum KingdomLog {
    MEMBER_JOIN(Join.class),
    MEMBER_LEFT(Left.class),
    INVADE(Invade.class),
    INVADED(Invaded.class),
    PROMOTE(Promote.class),
    DEMOTE(Demote.class),
    MAIL(null),
    RELATIONSHIP(RelationShip.class),
    ;

    /**
     * Set once per constant and never changed; may be null, as for MAIL.
     */
    private final Class<?> serializer;

    KingdomLog(Class<?> serializer) {
        this.serializer = serializer;
    }

    public Class<?> getSerializer() {
        return serializer;
    }

    public static class Invite {

    }

    public static class RelationShip {

    }

    public static class Join {
        private final UUID member;
        private final KingdomInvite invite;

        public Join(UUID member, KingdomInvite invite) {
            this.member = member;
            this.invite = invite;
        }
    }

    /**
     * The id of the member who left is stored beside the reason.
     */
    public static class Left {
        private final UUID left;
        private final KingdomLeaveEvent.Reason reason;

        public Left(UUID left, KingdomLeaveEvent.Reason reason) {
            this.left = left;
            this.reason = reason;
        }
    }

    public static class Invade {

    }

    public static class Invaded {

    }

    public static class Promote {

    }

    public static class Demote {

    }
}
