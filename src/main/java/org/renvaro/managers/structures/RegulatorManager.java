package org.renvaro.managers.structures;

import org.bukkit.event.Listener;

/**
 * Enforces the rules and attributes of regulators (Regulator); the structures job (J25) fills it.
 */
public final class RegulatorManager implements Listener {
}
