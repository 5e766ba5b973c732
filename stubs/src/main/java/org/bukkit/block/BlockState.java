// Stand-in for the Bukkit API type org.bukkit.block.BlockState (a snapshot of a block).
package org.bukkit.block;

import org.bukkit.material.MaterialData;

/** A copy of a block's state that can be changed and written back. */
public interface BlockState {
    MaterialData getData();

    void setData(MaterialData data);

    /** Writes the state back to the block; true if it was written. */
    boolean update(boolean force);
}
