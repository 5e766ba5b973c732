// Stand-in for the Bukkit API type org.bukkit.material.Attachable (pre-1.13).
package org.bukkit.material;

import org.bukkit.block.BlockFace;

/** Legacy data of a block that hangs on another. */
public interface Attachable extends Directional {
    BlockFace getAttachedFace();
}
