// Stand-in for the Minecraft server type net.minecraft.server.v1_16_R3.EntityArmorStand.
package net.minecraft.server.v1_16_R3;

import org.bukkit.entity.EntityType;

/** An armor stand; a marker has no size. */
public class EntityArmorStand extends EntityLiving {
    private boolean marker;

    public EntityArmorStand(World world, double x, double y, double z) {
        super(EntityType.ARMOR_STAND, (WorldServer) world);
        setLocation(x, y, z, 0, 0);
    }

    public boolean isMarker() {
        return marker;
    }

    public void setMarker(boolean marker) {
        this.marker = marker;
    }

    @Override
    public float getWidth() {
        return marker ? 0F : super.getWidth();
    }

    @Override
    public float getHeight() {
        return marker ? 0F : super.getHeight();
    }

    @Override
    public NBTTagCompound save(NBTTagCompound tag) {
        super.save(tag);
        // Only Marker is added; the server's armor stand also saves Small, ShowArms, NoBasePlate
        // and Pose.
        tag.setBoolean("Marker", marker);
        return tag;
    }
}
