// Stand-in for the Bukkit API type org.bukkit.material.MaterialData (pre-1.13 block data).
package org.bukkit.material;

import org.bukkit.Material;

/** The legacy data of a material. */
public class MaterialData implements Cloneable {
    private final Material type;

    public MaterialData(Material type) {
        this.type = type;
    }

    @Override
    public MaterialData clone() {
        try {
            return (MaterialData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
