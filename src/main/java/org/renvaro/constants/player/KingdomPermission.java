package org.renvaro.constants.player;

/**
 * A permission that a rank can hold; ranks are stored with each permission's name.
 */
public interface KingdomPermission {
    /**
     * Enum constants supply this through their own name(), which is what stored ranks hold.
     */
    String name();
}
