// Stand-in for the Minecraft server type net.minecraft.server.v1_16_R3.Entity.
package net.minecraft.server.v1_16_R3;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.craftbukkit.v1_16_R3.CraftChatMessage;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftEntity;
import org.bukkit.entity.EntityType;

/** The server's side of an entity: id, position, motion, name and flags. */
public class Entity {
    private static final AtomicInteger ENTITY_COUNT = new AtomicInteger();

    public final int id = ENTITY_COUNT.incrementAndGet();
    public UUID uniqueID = UUID.randomUUID();
    public final EntityType type;
    public WorldServer world;
    public double locX, locY, locZ;
    public float yaw, pitch;
    public double motX, motY, motZ;
    public int fireTicks;
    /** In its world's entity list. */
    public boolean added;
    /** Removed or died. */
    public boolean dead;
    private IChatBaseComponent customName;
    private boolean customNameVisible;
    private boolean invisible;
    private CraftEntity bukkitEntity;

    public Entity(EntityType type, WorldServer world) {
        this.type = type;
        this.world = world;
    }

    public void setLocation(double x, double y, double z, float yaw, float pitch) {
        this.locX = x;
        this.locY = y;
        this.locZ = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public float getWidth() {
        switch (type) {
            case DROPPED_ITEM: return 0.25F;
            case ARROW: case SPECTRAL_ARROW: case ARMOR_STAND: return 0.5F;
            case LIGHTNING: return 0F;
            // Every other type is 0.6 wide and 1.95 high in this stub, whereas the server gives
            // each entity type its own size.
            default: return 0.6F;
        }
    }

    public float getHeight() {
        switch (type) {
            case DROPPED_ITEM: return 0.25F;
            case ARROW: case SPECTRAL_ARROW: return 0.5F;
            case ARMOR_STAND: return 1.975F;
            case LIGHTNING: return 0F;
            case PLAYER: return 1.8F;
            default: return 1.95F;
        }
    }

    public AxisAlignedBB getBoundingBox() {
        double half = getWidth() / 2.0;
        return new AxisAlignedBB(locX - half, locY, locZ - half, locX + half, locY + getHeight(), locZ + half);
    }

    public CraftEntity getBukkitEntity() {
        if (bukkitEntity == null) bukkitEntity = CraftEntity.getEntity(world.getWorld().getServer(), this);
        return bukkitEntity;
    }

    /** Gives this entity the API view it has (a player's view is made by the server). */
    public void setBukkitEntity(CraftEntity bukkitEntity) {
        this.bukkitEntity = bukkitEntity;
    }

    public IChatBaseComponent getCustomName() {
        return customName;
    }

    public void setCustomName(IChatBaseComponent name) {
        this.customName = name;
    }

    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    /** Removes the entity from its world. */
    public void die() {
        dead = true;
        // This stub drops the entity from its world at once; the server's die() only sets dead,
        // and the world removes the entity later, during its tick.
        if (world != null) world.removeEntity(this);
    }

    /** Writes the entity with its id into the tag; false for a removed entity. */
    public boolean c(NBTTagCompound tag) {
        if (dead) return false;
        tag.setString("id", "minecraft:" + type.name().toLowerCase(Locale.ROOT));
        save(tag);
        return true;
    }

    public NBTTagCompound save(NBTTagCompound tag) {
        tag.set("Pos", NBTTagList.ofDoubles(locX, locY, locZ));
        tag.set("Motion", NBTTagList.ofDoubles(motX, motY, motZ));
        tag.set("Rotation", NBTTagList.ofFloats(yaw, pitch));
        // The UUID is saved as a string here; the 1.16 server saves it as an array of four ints.
        tag.setString("UUID", uniqueID.toString());
        tag.setShort("Fire", (short) fireTicks);
        tag.setBoolean("Invisible", invisible);
        if (customName != null) tag.setString("CustomName", CraftChatMessage.fromComponent(customName));
        tag.setBoolean("CustomNameVisible", customNameVisible);
        return tag;
    }
}
