package org.renvaro.data;

/**
 * A value kept under a name in a kingdom's, nation's, player's or land's metadata, saved with it.
 */
public class KingdomMetadata {
    private final Object value;

    /**
     * Any type may be held; a reader casts it back to what was stored under the name.
     */
    public KingdomMetadata(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
