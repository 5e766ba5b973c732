// Stand-in for CraftBukkit's sign block data (org.bukkit.craftbukkit.v1_16_R3.block.impl.CraftSign).
package org.bukkit.craftbukkit.v1_16_R3.block.data;

import org.bukkit.Material;
import org.bukkit.block.data.type.Sign;

/** A standing sign. */
public class CraftSign extends CraftRotatable implements Sign {
    CraftSign(Material material) {
        super(material);
    }
}
