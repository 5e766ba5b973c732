// Stand-in for the Bukkit API type org.bukkit.entity.LightningStrike.
package org.bukkit.entity;

/** A lightning bolt; an effect-only bolt hurts nothing. */
public interface LightningStrike extends Entity {
}
