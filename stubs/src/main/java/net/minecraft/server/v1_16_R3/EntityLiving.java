// Stand-in for the Minecraft server type net.minecraft.server.v1_16_R3.EntityLiving.
package net.minecraft.server.v1_16_R3;

import org.bukkit.entity.EntityType;

/** A living entity: an entity with health. */
public class EntityLiving extends Entity {
    public double health = 20;

    public EntityLiving(EntityType type, WorldServer world) {
        super(type, world);
    }

    @Override
    public NBTTagCompound save(NBTTagCompound tag) {
        super.save(tag);
        tag.setFloat("Health", (float) health);
        return tag;
    }
}
