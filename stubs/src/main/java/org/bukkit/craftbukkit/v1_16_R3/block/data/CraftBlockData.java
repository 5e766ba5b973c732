// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_16_R3.block.data.CraftBlockData (a block's state).
package org.bukkit.craftbukkit.v1_16_R3.block.data;

import java.util.Locale;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Rotatable;
import org.bukkit.block.data.type.Sign;
import org.bukkit.block.data.type.WallSign;

/** The state of a block: its material and, for blocks that face a way, its facing. */
public class CraftBlockData implements BlockData {
    private final Material material;
    protected BlockFace face;

    protected CraftBlockData(Material material, BlockFace face) {
        this.material = material;
        this.face = face;
    }

    /** New data of the kind the block material has (plain, directional, rotatable, sign, wall sign). */
    public static CraftBlockData newData(Material material) {
        Class<? extends BlockData> kind = material.getBlockDataClass();
        if (kind == null) throw new IllegalArgumentException("Cannot get data for not block " + material);
        if (kind == WallSign.class) return new CraftWallSign(material);
        if (kind == Sign.class) return new CraftSign(material);
        if (kind == Directional.class) return new CraftDirectional(material);
        if (kind == Rotatable.class) return new CraftRotatable(material);
        // Materials of any other kind get data with no properties here, whereas CraftBukkit builds
        // a class for each block type with its own states, such as waterlogged or powered.
        return new CraftBlockData(material, null);
    }

    @Override
    public Material getMaterial() {
        return material;
    }

    @Override
    public CraftBlockData clone() {
        try {
            return (CraftBlockData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((CraftBlockData) o).material == material && ((CraftBlockData) o).face == face;
    }

    @Override
    public int hashCode() {
        return Objects.hash(material, face);
    }

    @Override
    public String toString() {
        return "minecraft:" + material.name().toLowerCase(Locale.ROOT) + (face == null ? "" : "[facing=" + face.name().toLowerCase(Locale.ROOT) + ']');
    }
}
