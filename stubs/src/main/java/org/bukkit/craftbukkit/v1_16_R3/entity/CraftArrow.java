// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_16_R3.entity.CraftArrow.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import org.bukkit.Server;
import org.bukkit.entity.Arrow;

public class CraftArrow extends CraftAbstractArrow implements Arrow {
    public CraftArrow(Server server, net.minecraft.server.v1_16_R3.Entity entity) {
        super(server, entity);
    }
}
