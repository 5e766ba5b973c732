// Stand-in for the Bukkit API type org.bukkit.Chunk.
package org.bukkit;

/** A 16 x 16 column of a world. */
public interface Chunk {
    int getX();

    int getZ();

    World getWorld();

    /** Unloads the chunk; fails (false) while a player stands in it. */
    boolean unload(boolean save);
}
