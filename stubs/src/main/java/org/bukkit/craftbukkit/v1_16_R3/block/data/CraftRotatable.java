// Stand-in for CraftBukkit's rotatable block data (org.bukkit.craftbukkit.v1_16_R3.block.data.CraftRotatable).
package org.bukkit.craftbukkit.v1_16_R3.block.data;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Rotatable;

/** Data of a block that can be turned (a head, a banner, a sign post). */
public class CraftRotatable extends CraftBlockData implements Rotatable {
    CraftRotatable(Material material) {
        super(material, BlockFace.SOUTH);
    }

    @Override
    public void setRotation(BlockFace rotation) {
        // Unchecked here. CraftBukkit rejects illegal rotations.
        this.face = rotation;
    }
}
