// Stand-in for the Bukkit API type org.bukkit.block.data.Rotatable.
package org.bukkit.block.data;

import org.bukkit.block.BlockFace;

/** Block data that can be turned to face a direction (a sign post, a head, a banner). */
public interface Rotatable extends BlockData {
    void setRotation(BlockFace rotation);
}
