package org.renvaro.managers.land.protection;

import org.bukkit.event.Listener;

/**
 * The listener of the kingdom misc upgrades; nothing in the code says what it handles.
 */
public final class MiscUpgradeManager implements Listener {
}
