/*
 * Extends the base request with the relation the sender proposes; the shorter constructor stamps
 * it with the current time. Equality and hashing come from KingdomRequest, which ignores the
 * relation.
 */
package org.renvaro.constants.kingdom.model;

import java.util.UUID;

public class KingdomRelationshipRequest extends KingdomRequest {
    private final KingdomRelation relation;

    public KingdomRelationshipRequest(KingdomRelation relation, UUID sender, long acceptTime, long timestamp) {
        super(sender, acceptTime, timestamp);
        this.relation = relation;
    }

    public KingdomRelationshipRequest(KingdomRelation relation, UUID sender, long acceptTime) {
        this(relation, sender, acceptTime, System.currentTimeMillis());
    }

    public KingdomRelation getRelation() {
        return relation;
    }
}
