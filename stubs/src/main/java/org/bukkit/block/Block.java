// Stand-in for the Bukkit API type org.bukkit.block.Block.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

/** The block at one position of a world. */
public interface Block {
    World getWorld();

    int getX();

    int getY();

    int getZ();

    Location getLocation();

    Material getType();

    void setType(Material type);

    BlockData getBlockData();

    /** A snapshot of the block's state. */
    BlockState getState();

    void setBlockData(BlockData data);

    void setBlockData(BlockData data, boolean applyPhysics);

    Block getRelative(BlockFace face);

    Block getRelative(int modX, int modY, int modZ);

    /** The face of this block that touches the given neighbour, or null if it is no neighbour. */
    BlockFace getFace(Block block);
}
