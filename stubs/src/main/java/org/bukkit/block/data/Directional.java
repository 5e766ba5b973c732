// Stand-in for the Bukkit API type org.bukkit.block.data.Directional.
package org.bukkit.block.data;

import org.bukkit.block.BlockFace;

/** Block data that faces one way. */
public interface Directional extends BlockData {
    BlockFace getFacing();

    void setFacing(BlockFace facing);
}
