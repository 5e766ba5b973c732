package org.renvaro.managers;

import org.bukkit.event.Listener;

/**
 * Fights between players of related kingdoms (the relation attribute CEASEFIRE); the land protection job (J16) fills it.
 */
public final class PvPManager implements Listener {
}
