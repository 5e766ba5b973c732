// Stand-in for the Bukkit API type org.bukkit.entity.Zombie.
package org.bukkit.entity;

public interface Zombie extends Monster {
}
