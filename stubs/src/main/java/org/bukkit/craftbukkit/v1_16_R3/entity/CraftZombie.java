// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_16_R3.entity.CraftZombie.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import net.minecraft.server.v1_16_R3.EntityLiving;
import org.bukkit.Server;
import org.bukkit.entity.Zombie;

public class CraftZombie extends CraftMonster implements Zombie {
    public CraftZombie(Server server, EntityLiving entity) {
        super(server, entity);
    }
}
