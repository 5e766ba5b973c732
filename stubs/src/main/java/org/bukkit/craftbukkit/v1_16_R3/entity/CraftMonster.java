// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_16_R3.entity.CraftMonster.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import net.minecraft.server.v1_16_R3.EntityLiving;
import org.bukkit.Server;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.event.entity.EntityTargetEvent;

/** A monster with a target. */
public class CraftMonster extends CraftLivingEntity implements Monster {
    private LivingEntity target;

    public CraftMonster(Server server, EntityLiving entity) {
        super(server, entity);
    }

    @Override
    public void setTarget(LivingEntity target) {
        if (target == getTarget()) return;
        EntityTargetEvent event = new EntityTargetEvent(this, target, EntityTargetEvent.TargetReason.CUSTOM);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        Entity chosen = event.getTarget();
        this.target = chosen instanceof LivingEntity ? (LivingEntity) chosen : null;
    }

    /** The target while it is alive and in a world. */
    @Override
    public LivingEntity getTarget() {
        return target != null && target.isValid() ? target : null;
    }
}
