// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_16_R3.entity.CraftEntity.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.v1_16_R3.AxisAlignedBB;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.craftbukkit.v1_16_R3.CraftChatMessage;
import org.bukkit.craftbukkit.v1_16_R3.CraftWorld;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Vector;

/** The API view of a server entity; the world ticks it. */
public abstract class CraftEntity implements Entity {
    protected final Server server;
    protected final net.minecraft.server.v1_16_R3.Entity entity;
    private final Map<String, List<MetadataValue>> metadata = new ConcurrentHashMap<>();

    protected CraftEntity(Server server, net.minecraft.server.v1_16_R3.Entity entity) {
        this.server = server;
        this.entity = entity;
    }

    /** The API view that fits the entity's type. */
    public static CraftEntity getEntity(Server server, net.minecraft.server.v1_16_R3.Entity entity) {
        // Only these six types get a view, and any other throws. A new view is made on every call,
        // whereas CraftBukkit keeps one view per entity.
        switch (entity.type) {
            case DROPPED_ITEM: return new CraftItem(server, entity);
            case ARROW: return new CraftArrow(server, entity);
            case SPECTRAL_ARROW: return new CraftSpectralArrow(server, entity);
            case ARMOR_STAND: return new CraftArmorStand(server, (net.minecraft.server.v1_16_R3.EntityArmorStand) entity);
            case ZOMBIE: return new CraftZombie(server, (net.minecraft.server.v1_16_R3.EntityLiving) entity);
            case LIGHTNING: return new CraftLightningStrike(server, entity);
            default: throw new IllegalArgumentException("No view for " + entity.type);
        }
    }

    public net.minecraft.server.v1_16_R3.Entity getHandle() {
        return entity;
    }

    @Override
    public int getEntityId() {
        return entity.id;
    }

    @Override
    public UUID getUniqueId() {
        return entity.uniqueID;
    }

    @Override
    public EntityType getType() {
        return entity.type;
    }

    @Override
    public String getName() {
        String custom = getCustomName();
        if (custom != null) return custom;
        String type = entity.type.name().toLowerCase(Locale.ROOT).replace('_', ' ');
        return Character.toUpperCase(type.charAt(0)) + type.substring(1);
    }

    @Override
    public String getCustomName() {
        return entity.getCustomName() == null ? null : CraftChatMessage.fromComponent(entity.getCustomName());
    }

    @Override
    public void setCustomName(String name) {
        entity.setCustomName(CraftChatMessage.fromStringOrNull(name, false));
    }

    @Override
    public void setCustomNameVisible(boolean flag) {
        entity.setCustomNameVisible(flag);
    }

    @Override
    public Location getLocation() {
        return new Location(getWorld(), entity.locX, entity.locY, entity.locZ, entity.yaw, entity.pitch);
    }

    @Override
    public CraftWorld getWorld() {
        return entity.world.getWorld();
    }

    @Override
    public boolean teleport(Location location) {
        // This always succeeds here, while CraftBukkit returns false for an entity that is dead or
        // carries passengers.
        moveTo(location);
        return true;
    }

    /** Puts the entity at the location, into the location's world. */
    public void moveTo(Location location) {
        CraftWorld target = (CraftWorld) location.getWorld();
        if (target != null && target.getHandle() != entity.world) {
            boolean added = entity.added;
            entity.world.removeEntity(entity);
            entity.world = target.getHandle();
            if (added) entity.world.addEntity(entity);
        }
        entity.setLocation(location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
        if (entity.added) getWorld().getChunkAt(location);
    }

    @Override
    public Vector getVelocity() {
        return new Vector(entity.motX, entity.motY, entity.motZ);
    }

    @Override
    public void setVelocity(Vector velocity) {
        entity.motX = velocity.getX();
        entity.motY = velocity.getY();
        entity.motZ = velocity.getZ();
    }

    @Override
    public BoundingBox getBoundingBox() {
        AxisAlignedBB bb = entity.getBoundingBox();
        return new BoundingBox(bb.minX, bb.minY, bb.minZ, bb.maxX, bb.maxY, bb.maxZ);
    }

    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        BoundingBox box = getBoundingBox().expand(x, y, z);
        List<Entity> nearby = new ArrayList<>();
        for (Entity other : getWorld().getEntities())
            if (other != this && box.overlaps(other.getBoundingBox())) nearby.add(other);
        return nearby;
    }

    @Override
    public int getFireTicks() {
        return entity.fireTicks;
    }

    @Override
    public void setFireTicks(int ticks) {
        entity.fireTicks = ticks;
    }

    @Override
    public boolean isValid() {
        return entity.added && !entity.dead;
    }

    @Override
    public void remove() {
        entity.die();
    }

    /** One server tick: burning goes down and the entity moves by its velocity, which fades. */
    public void tick() {
        if (entity.fireTicks > 0) entity.fireTicks--;
        // Motion halves each tick and becomes zero once half of it is below 0.003 (0.005 gives
        // 0.0025, so 0), with no gravity. In the game the server entity applies gravity and its
        // own drag instead.
        if (entity.motX == 0 && entity.motY == 0 && entity.motZ == 0) return;
        entity.setLocation(entity.locX + entity.motX, entity.locY + entity.motY, entity.locZ + entity.motZ, entity.yaw, entity.pitch);
        entity.motX = fade(entity.motX);
        entity.motY = fade(entity.motY);
        entity.motZ = fade(entity.motZ);
    }

    private static double fade(double motion) {
        return Math.abs(motion * 0.5) < 0.003 ? 0 : motion * 0.5;
    }

    @Override
    public void setMetadata(String key, MetadataValue value) {
        // Metadata lives in this view object, unlike CraftBukkit's server-wide store, so a second
        // view of the same entity from getEntity starts with none.
        List<MetadataValue> values = metadata.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
        values.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
        values.add(value);
    }

    @Override
    public List<MetadataValue> getMetadata(String key) {
        List<MetadataValue> values = metadata.get(key);
        return values == null ? new ArrayList<>() : new ArrayList<>(values);
    }

    @Override
    public boolean hasMetadata(String key) {
        List<MetadataValue> values = metadata.get(key);
        return values != null && !values.isEmpty();
    }

    @Override
    public void removeMetadata(String key, Plugin owningPlugin) {
        List<MetadataValue> values = metadata.get(key);
        if (values == null) return;
        values.removeIf(v -> v.getOwningPlugin() == owningPlugin);
        if (values.isEmpty()) metadata.remove(key);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CraftEntity && ((CraftEntity) o).getEntityId() == getEntityId();
    }

    @Override
    public int hashCode() {
        return getEntityId();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + getEntityId() + '}';
    }
}
