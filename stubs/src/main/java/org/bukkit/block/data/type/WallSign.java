// Stand-in for the Bukkit API type org.bukkit.block.data.type.WallSign.
package org.bukkit.block.data.type;

import org.bukkit.block.data.Directional;

public interface WallSign extends Directional {
}
