// Stand-in for the Bukkit API type org.bukkit.entity.Projectile.
package org.bukkit.entity;

/** An entity that flies along its velocity and hits what is in its way. */
public interface Projectile extends Entity {
}
