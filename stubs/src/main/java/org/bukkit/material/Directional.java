// Stand-in for the Bukkit API type org.bukkit.material.Directional (pre-1.13).
package org.bukkit.material;

import org.bukkit.block.BlockFace;

public interface Directional {
    void setFacingDirection(BlockFace face);
}
