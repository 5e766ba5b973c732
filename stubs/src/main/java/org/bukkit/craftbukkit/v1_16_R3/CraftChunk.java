// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_16_R3.CraftChunk.
package org.bukkit.craftbukkit.v1_16_R3;

import org.bukkit.Chunk;

/** A chunk of a CraftWorld, by its chunk coordinates. */
public class CraftChunk implements Chunk {
    private final CraftWorld world;
    private final int x, z;

    public CraftChunk(CraftWorld world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    /** The server's view of the chunk, with its entities as they are now. */
    public net.minecraft.server.v1_16_R3.Chunk getHandle() {
        return new net.minecraft.server.v1_16_R3.Chunk(world.getHandle(), x, z);
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public CraftWorld getWorld() {
        return world;
    }

    @Override
    public boolean unload(boolean save) {
        return world.unloadChunk(x, z);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CraftChunk && ((CraftChunk) o).world == world && ((CraftChunk) o).x == x && ((CraftChunk) o).z == z;
    }

    @Override
    public int hashCode() {
        return world.getName().hashCode() * 961 + x * 31 + z;
    }

    @Override
    public String toString() {
        return "CraftChunk{x=" + x + ",z=" + z + '}';
    }
}
