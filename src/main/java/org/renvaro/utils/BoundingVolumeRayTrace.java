package org.renvaro.utils;

import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.minecraft.server.v1_16_R3.AxisAlignedBB;

import org.bukkit.Chunk;
import org.bukkit.FluidCollisionMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_16_R3.CraftChunk;
import org.bukkit.entity.Entity;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;
import org.renvaro.utils.internal.UnsafeArrayList;

/**
 * A collection of utilities that use {@link AxisAlignedBB} and bounding boxes
 * to find entities and perform raytrace checks.
 */
public final class BoundingVolumeRayTrace {
    /**
     * Returns an unsafe list of entities in a chunk filtered down by the boundaries of a
     * {@link AxisAlignedBB}
     */
    public static final synchronized strictfp UnsafeArrayList<Entity> getEntitiesInChunk(Chunk chunk, AxisAlignedBB bb, Void p) {
        UnsafeArrayList<Entity> list = new UnsafeArrayList<>(100);
        // The chunk must be a CraftChunk; any other Chunk implementation throws ClassCastException
        // here.
        final net.minecraft.server.v1_16_R3.Chunk handle = ((CraftChunk) chunk).getHandle();

        // Entity slices are 16 blocks tall, search with a margin of 2 blocks above and below.
        final int low = floor((bb.minY - 2) / 16);
        // Example: minY 10 and maxY 40 give low floor(8/16) = 0 and high floor(42/16) = 2, so
        // slices 0 through 2 are scanned.
        final int high = floor((bb.maxY + 2) / 16);
        final int length = handle.entitySlices.length - 1;
        // Clamping keeps both indexes inside entitySlices, so a box wholly below or above the
        // chunk still scans the nearest edge slice instead of failing.
        final int min = clamp(low, 0, length);
        final int max = clamp(high, 0, length);

        for (int i = min; i <= max; ++i) {
            List<net.minecraft.server.v1_16_R3.Entity> entitySlice = handle.entitySlices[i];
            int entityNumber = entitySlice.size();
            for (int j = 0; j < entityNumber; ++j) {
                net.minecraft.server.v1_16_R3.Entity entity = entitySlice.get(j);
                if (entity.getBoundingBox().c(bb))
                    list.add(entity.getBukkitEntity());
            }
        }

        return list;

    }
    
    private static int clamp(int num, int min, int max) {
        return num < min ? min : (num > max ? max : num);
    }

    private static int floor(double value) {
        // The cast truncates toward zero, so negative fractions need one subtracted: -0.5 casts to
        // 0, then becomes -1.
        int i = (int) value;
        return value < i ? i - 1 : i;
    }

    /**
     * Performs the same functionality as
     * {@link World#rayTraceEntities(Location, Vector, double, double, Predicate)}
     * with the only exception being the last parameter is a collection,
     * there is no function filtering.
     */
    public RayTraceResult rayTraceEntities(World world, Location location, Vector direction, double rayTraceUpto, double expandBoundingBox, Collection<Entity> collection) {
        final Vector locationVector = location.toVector();
        Entity nearest = null;
        RayTraceResult result = null;

        // Holds the squared distance of the nearest hit so far; comparing squares keeps the
        // ordering without a square root.
        double nearestDistance = Double.MAX_VALUE;

        for (Entity entity : collection) {
            final RayTraceResult trace = entity.getBoundingBox()
                    .expand(expandBoundingBox)
                    .rayTrace(locationVector, direction, rayTraceUpto);
            if (trace != null) {
                final double distance = locationVector.distanceSquared(trace.getHitPosition());
                // The strict comparison keeps the first entity when two hits are equally close.
                if (distance < nearestDistance) {
                    result = trace;
                    nearest = entity;
                    nearestDistance = distance;
                }
            }
        }

        // The bounding-box trace carries no entity, so the result is rebuilt with the nearest one
        // attached; an empty collection or no hit gives null.
        return nearest == null ? null : new RayTraceResult(result.getHitPosition(), nearest, result.getHitBlockFace());
    }

    /**
     * Performs the same functionality as
     * {@link World#rayTrace(Location, Vector, double, FluidCollisionMode, boolean, double, Predicate)},
     * except that entities are checked with
     * {@link #rayTraceEntities(World, Location, Vector, double, double, Collection)}.
     */
    public RayTraceResult rayTrace(World world, Location start, Vector direction, double rayTraceUpTo, FluidCollisionMode fluidCollisionMode, boolean ignorePassableBlocks, double expandBoundingBox, Predicate<Entity> filter) {
        RayTraceResult blockHit = world.rayTraceBlocks(start, direction, rayTraceUpTo, fluidCollisionMode, ignorePassableBlocks);
        // The entity search is cut off at the block hit, so entities behind that block are never
        // reported.
        double entityRange = rayTraceUpTo;
        Vector startVector = null;
        boolean hasBlockHit = blockHit != null;
        if (hasBlockHit) {
            startVector = start.toVector();
            entityRange = startVector.distance(blockHit.getHitPosition());
        }

        RayTraceResult entityHit = rayTraceEntities(world, start, direction, entityRange, expandBoundingBox,
                filter == null ? world.getEntities() : world.getEntities().stream().filter(filter).collect(Collectors.toList()));

        if (blockHit == null) return entityHit;
        if (entityHit == null) return blockHit;

        // An entity exactly at the block's distance is not in range, so the block wins the tie.
        boolean entityInRange = startVector.distanceSquared(entityHit.getHitPosition()) < (entityRange * entityRange);

        return entityInRange ? entityHit : blockHit;
    }
}
