package org.renvaro.managers;

import org.bukkit.event.Listener;

/**
 * Placing, breaking and using kingdom items through StructureManager; the structures job (J25) fills it.
 */
public final class KingdomItemManager implements Listener {
}
