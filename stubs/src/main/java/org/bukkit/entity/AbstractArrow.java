// Stand-in for the Bukkit API type org.bukkit.entity.AbstractArrow.
package org.bukkit.entity;

/** An arrow; on a hit it deals its damage times its speed. */
public interface AbstractArrow extends Projectile {
}
