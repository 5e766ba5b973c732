// Stand-in for the Bukkit API type org.bukkit.World.
package org.bukkit;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import org.bukkit.block.Block;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

/** A world of blocks, chunks and entities. */
public interface World {
    String getName();

    UUID getUID();

    Location getSpawnLocation();

    /** The height blocks can be built up to (exclusive). */
    int getMaxHeight();

    /** The y of the highest block that is not AIR at x, z (0 if there is none). */
    int getHighestBlockYAt(int x, int z);

    Block getBlockAt(int x, int y, int z);

    Block getBlockAt(Location location);

    Chunk getChunkAt(int x, int z);

    Chunk getChunkAt(Location location);

    boolean isChunkLoaded(int x, int z);

    List<Entity> getEntities();

    List<LivingEntity> getLivingEntities();

    List<Player> getPlayers();

    Entity spawnEntity(Location location, EntityType type);

    Arrow spawnArrow(Location location, Vector direction, float speed, float spread);

    <T extends AbstractArrow> T spawnArrow(Location location, Vector direction, float speed, float spread, Class<? extends T> clazz);

    Item dropItemNaturally(Location location, ItemStack item);

    /** Explodes at the location: blocks within the power break, living entities nearby are hurt. */
    boolean createExplosion(Location location, float power, boolean setFire);

    void strikeLightningEffect(Location location);

    /** Shows the particles to the players who see the location. */
    void spawnParticle(Particle particle, Location location, int count);

    /** Plays the sound to the players who hear the location. */
    void playSound(Location location, Sound sound, float volume, float pitch);

    RayTraceResult rayTraceBlocks(Location start, Vector direction, double maxDistance, FluidCollisionMode fluidCollisionMode, boolean ignorePassableBlocks);

    RayTraceResult rayTrace(Location start, Vector direction, double maxDistance, FluidCollisionMode fluidCollisionMode,
                            boolean ignorePassableBlocks, double raySize, Predicate<Entity> filter);
}
