// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_16_R3.block.CraftBlockState.
package org.bukkit.craftbukkit.v1_16_R3.block;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.material.MaterialData;

/** A block's material (and legacy data) as it was when taken. */
public class CraftBlockState implements BlockState {
    private final Block block;
    private final Material type;
    private MaterialData data;

    public CraftBlockState(Block block) {
        this.block = block;
        this.type = block.getType();
        this.data = new MaterialData(type);
    }

    @Override
    public MaterialData getData() {
        return data;
    }

    @Override
    public void setData(MaterialData data) {
        this.data = data;
    }

    /** Puts the material back; unless forced, only if the block still has it. */
    @Override
    public boolean update(boolean force) {
        if (block.getType() != type && !force) return false;
        if (block.getType() != type) block.setType(type);
        return true;
    }
}
