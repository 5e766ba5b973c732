package org.renvaro.managers.land;

import org.bukkit.event.Listener;

/**
 * The listener of automatic claiming, registered by {@code Kingdoms}. It has no handlers: nothing in
 * the code says what it handles, and there is no claim command for it to repeat.
 */
public final class AutoClaimManager implements Listener {
}
