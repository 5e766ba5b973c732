// Stand-in for the Bukkit API type org.bukkit.block.data.BlockData.
package org.bukkit.block.data;

import org.bukkit.Material;

/** The state of a block: its material and properties. */
public interface BlockData extends Cloneable {
    Material getMaterial();

    BlockData clone();
}
