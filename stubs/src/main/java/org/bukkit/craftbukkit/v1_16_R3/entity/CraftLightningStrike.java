// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_16_R3.entity.CraftLightningStrike.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import org.bukkit.Server;
import org.bukkit.entity.LightningStrike;

/** An effect-only lightning bolt; it is gone after a few ticks. */
public class CraftLightningStrike extends CraftEntity implements LightningStrike {
    private int life = 2;

    public CraftLightningStrike(Server server, net.minecraft.server.v1_16_R3.Entity entity) {
        super(server, entity);
    }

    @Override
    public void tick() {
        if (--life < 0) remove();
    }
}
