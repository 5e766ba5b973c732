// Stand-in for CraftBukkit's wall sign block data (org.bukkit.craftbukkit.v1_16_R3.block.impl.CraftWallSign).
package org.bukkit.craftbukkit.v1_16_R3.block.data;

import org.bukkit.Material;
import org.bukkit.block.data.type.WallSign;

/** A sign on a wall, facing away from it. */
public class CraftWallSign extends CraftDirectional implements WallSign {
    CraftWallSign(Material material) {
        super(material);
    }
}
