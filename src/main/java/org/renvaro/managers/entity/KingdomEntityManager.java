package org.renvaro.managers.entity;

import org.bukkit.event.Listener;

/**
 * Events of the kingdom mobs (champions and soldiers) of KingdomEntityRegistry; the invasion and turret jobs (J26, J27) fill it.
 */
public final class KingdomEntityManager implements Listener {
}
