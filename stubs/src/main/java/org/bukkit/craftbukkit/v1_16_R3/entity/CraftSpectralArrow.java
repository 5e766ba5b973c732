// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_16_R3.entity.CraftSpectralArrow.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import org.bukkit.Server;
import org.bukkit.entity.SpectralArrow;

public class CraftSpectralArrow extends CraftAbstractArrow implements SpectralArrow {
    public CraftSpectralArrow(Server server, net.minecraft.server.v1_16_R3.Entity entity) {
        super(server, entity);
    }
}
