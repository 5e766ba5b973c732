package org.renvaro.managers.land.protection;

import org.bukkit.event.Listener;

/**
 * The listener of the kingdom misc upgrades. It has no handlers: nothing in the code says what
 * it handles (the misc upgrades are read where they apply).
 */
public final class MiscUpgradeManager implements Listener {
}
