// Stand-in for the Bukkit API type org.bukkit.block.data.type.Sign (a standing sign).
package org.bukkit.block.data.type;

import org.bukkit.block.data.Rotatable;

public interface Sign extends Rotatable {
}
