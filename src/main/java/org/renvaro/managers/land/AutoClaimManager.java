package org.renvaro.managers.land;

import org.bukkit.event.Listener;

/**
 * The listener of automatic claiming; nothing in the code says what it handles.
 */
public final class AutoClaimManager implements Listener {
}
