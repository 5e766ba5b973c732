// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_16_R3.entity.CraftArmorStand.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import net.minecraft.server.v1_16_R3.EntityArmorStand;
import org.bukkit.Server;
import org.bukkit.entity.ArmorStand;

/** An armor stand: visible or not, marker or not. */
public class CraftArmorStand extends CraftLivingEntity implements ArmorStand {
    public CraftArmorStand(Server server, EntityArmorStand entity) {
        super(server, entity);
    }

    @Override
    public EntityArmorStand getHandle() {
        return (EntityArmorStand) entity;
    }

    @Override
    public boolean isMarker() {
        return getHandle().isMarker();
    }

    @Override
    public void setMarker(boolean marker) {
        getHandle().setMarker(marker);
    }

    @Override
    public boolean isVisible() {
        return !getHandle().isInvisible();
    }

    @Override
    public void setVisible(boolean visible) {
        getHandle().setInvisible(!visible);
    }
}
