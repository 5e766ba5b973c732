package org.renvaro.constants.land.location;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.util.Vector;
import org.renvaro.utils.StringUtils;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * A block position kept by world name, so it can be stored and compared while its world is not
 * loaded. The text form is "world, x, y, z", which fromString reads back.
 */
public class SimpleLocation {
    private final @NonNull String world;
    private final int x, y, z;

    public SimpleLocation(@NonNull String world, int x, int y, int z) {
        this.world = Objects.requireNonNull(world, "Location world name cannot be null");
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static @NonNull SimpleLocation of(@NonNull Location location) {
        // getBlockX floors, so x = -0.5 gives block -1, not 0.
        return new SimpleLocation(location.getWorld().getName(), location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public static @NonNull SimpleLocation of(@NonNull Block block) {
        return new SimpleLocation(block.getWorld().getName(), block.getX(), block.getY(), block.getZ());
    }

    /**
     * Reads the "world, x, y, z" form written by toString.
     */
    public static @NonNull SimpleLocation fromString(@NonNull String location) {
        String[] split = StringUtils.splitLocation(location, 4);
        return new SimpleLocation(split[0], Integer.parseInt(split[1]), Integer.parseInt(split[2]), Integer.parseInt(split[3]));
    }

    public @NonNull SimpleChunkLocation toSimpleChunkLocation() {
        // Shifting a block coordinate right by 4 gives its chunk coordinate, also for negatives.
        return new SimpleChunkLocation(world, x >> 4, z >> 4);
    }

    /**
     * The location at the block's corner; its world is null while that world is not loaded.
     */
    public @NonNull Location toBukkitLocation() {
        return new Location(Bukkit.getWorld(world), x, y, z);
    }

    public @NonNull Vector toVector() {
        // The vector is at the block's corner, with whole-number coordinates.
        return new Vector(x, y, z);
    }

    @Override
    public int hashCode() {
        // The world name is part of both the hash and equals, so the same coordinates in two
        // worlds are different locations.
        int result = 31 * 7 + world.hashCode();
        result = 31 * result + x;
        result = 31 * result + y;
        return 31 * result + z;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof SimpleLocation)) return false;
        SimpleLocation other = (SimpleLocation) obj;
        return x == other.x && y == other.y && z == other.z && world.equals(other.world);
    }

    @Override
    public String toString() {
        // fromString reads this form back, so any change here must be matched there and in the
        // split count of 4.
        return world + ", " + x + ", " + y + ", " + z;
    }
}
