package org.renvaro.managers.protectionsign;

import org.bukkit.event.Listener;

/**
 * Protection signs on blocks in claimed land; the land protection job (J16) fills it.
 */
public final class ProtectionSignsManager implements Listener {
}
