// Stand-in for the Bukkit API type org.bukkit.FluidCollisionMode.
package org.bukkit;

public enum FluidCollisionMode {
    NEVER, SOURCE_ONLY, ALWAYS
}
