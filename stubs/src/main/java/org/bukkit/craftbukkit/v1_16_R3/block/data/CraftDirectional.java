// Stand-in for CraftBukkit's directional block data (org.bukkit.craftbukkit.v1_16_R3.block.data.CraftDirectional).
package org.bukkit.craftbukkit.v1_16_R3.block.data;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Directional;

/** Data of a block that faces north, east, south or west (or up, down). */
public class CraftDirectional extends CraftBlockData implements Directional {
    CraftDirectional(Material material) {
        super(material, BlockFace.NORTH);
    }

    @Override
    public BlockFace getFacing() {
        return face;
    }

    @Override
    public void setFacing(BlockFace facing) {
        // Any face is taken here. CraftBukkit rejects faces the block cannot have.
        this.face = facing;
    }
}
