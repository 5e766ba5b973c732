package org.renvaro.constants.land.location;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.renvaro.constants.land.Land;
import org.renvaro.utils.StringUtils;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

/**
 * A chunk kept by world name and chunk coordinates; the key of a land. The text form is
 * "world, x, z", which fromString reads back.
 */
public class SimpleChunkLocation {
    private final @NonNull String world;
    private final int x, z;

    public SimpleChunkLocation(@NonNull String world, int x, int z) {
        // The world is checked once here, so equals and hashCode can use it without null checks.
        this.world = Objects.requireNonNull(world, "Chunk world name cannot be null");
        this.x = x;
        this.z = z;
    }

    public static @NonNull SimpleChunkLocation of(@NonNull Location location) {
        // Block coordinates shifted right by 4 give the chunk, without loading it.
        return new SimpleChunkLocation(location.getWorld().getName(), location.getBlockX() >> 4, location.getBlockZ() >> 4);
    }

    public static @NonNull SimpleChunkLocation of(@NonNull Chunk chunk) {
        return new SimpleChunkLocation(chunk.getWorld().getName(), chunk.getX(), chunk.getZ());
    }

    public static @NonNull SimpleChunkLocation of(@NonNull Block block) {
        // Uses the same shift as a Location: block x 33 gives chunk 2, and block x -1 gives chunk
        // -1.
        return new SimpleChunkLocation(block.getWorld().getName(), block.getX() >> 4, block.getZ() >> 4);
    }

    /**
     * Reads the "world, x, z" form written by toString.
     */
    public static @NonNull SimpleChunkLocation fromString(@NonNull String location) {
        // Integer.parseInt throws NumberFormatException when a coordinate part is not a whole
        // number.
        String[] split = StringUtils.splitLocation(location, 3);
        return new SimpleChunkLocation(split[0], Integer.parseInt(split[1]), Integer.parseInt(split[2]));
    }

    public @Nullable Land getLand() {
        return Land.getLand(this);
    }

    /**
     * Loads the chunk if needed; the world must be loaded.
     */
    public @NonNull Chunk toChunk() {
        return Bukkit.getWorld(world).getChunkAt(x, z);
    }

    /**
     * The chunks within radius on both axes, this chunk left out. A radius of 1 gives the 8
     * neighbours.
     */
    public @NonNull List<SimpleChunkLocation> getChunksAround(int radius) {
        // Sized for the square minus the centre. Radius 2 gives 5 * 5 - 1 = 24. Radius 0 gives an
        // empty list.
        List<SimpleChunkLocation> chunks = new ArrayList<>((radius * 2 + 1) * (radius * 2 + 1) - 1);
        // The x offset is the outer loop and the z offset the inner one, starting at (x - radius,
        // z - radius). This order decides which chunk the searches below return first.
        for (int i = -radius; i <= radius; i++) {
            for (int j = -radius; j <= radius; j++) {
                if (i == 0 && j == 0) continue;
                chunks.add(new SimpleChunkLocation(world, x + i, z + j));
            }
        }
        return chunks;
    }

    /**
     * Returns the first non-null result of the function over the chunks around, or null.
     */
    public <T> @Nullable T getChunksAround(int radius, @NonNull Function<SimpleChunkLocation, T> function) {
        // The whole list is built before the first call, even when an early chunk gives a result.
        for (SimpleChunkLocation chunk : getChunksAround(radius)) {
            T result = function.apply(chunk);
            if (result != null) return result;
        }
        return null;
    }

    /**
     * Returns the first chunk around that matches, or null when none does.
     */
    public @Nullable SimpleChunkLocation predicateChunksAround(int radius, @NonNull Predicate<SimpleChunkLocation> predicate) {
        for (SimpleChunkLocation chunk : getChunksAround(radius)) {
            if (predicate.test(chunk)) return chunk;
        }
        return null;
    }

    /**
     * Only for chunks already known to share a world. The world names are not compared.
     */
    public boolean equalsIgnoreWorld(@NonNull SimpleChunkLocation other) {
        return x == other.x && z == other.z;
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }

    /**
     * Unlike toString, there are no spaces after the commas.
     */
    public @NonNull String getCompressedData() {
        return world + ',' + x + ',' + z;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals (world, x, z), so equal chunks hash alike and work as
        // land keys.
        int result = 31 * 11 + world.hashCode();
        result = 31 * result + x;
        return 31 * result + z;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof SimpleChunkLocation)) return false;
        SimpleChunkLocation other = (SimpleChunkLocation) obj;
        return x == other.x && z == other.z && world.equals(other.world);
    }

    @Override
    public String toString() {
        return world + ", " + x + ", " + z;
    }
}
