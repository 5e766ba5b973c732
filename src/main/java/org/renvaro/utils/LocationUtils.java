package org.renvaro.utils;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * Location and direction helpers.
 */
public final class LocationUtils {
    private LocationUtils() {
    }

    /**
     * True if the two locations (in the same world) are more than {@code distance} blocks apart.
     */
    public static boolean areFurtherThan(@NonNull Location first, @NonNull Location second, double distance) {
        double x = first.getX() - second.getX();
        double y = first.getY() - second.getY();
        double z = first.getZ() - second.getZ();
        // Compares squared lengths to avoid a square root. For offsets 3, 4, 0 and distance 5, 25
        // > 25 is false, so exactly that far is not further.
        return x * x + y * y + z * z > distance * distance;
    }

    /**
     * The horizontal direction the player looks in: yaw 0 is south, 90 west, 180 north and 270
     * east.
     */
    public static @NonNull BlockFace getPlayerBlockFace(@NonNull Player player) {
        // Java's % keeps the sign, so the next line is needed, e.g. -90 becomes 270, east.
        float yaw = player.getLocation().getYaw() % 360;
        if (yaw < 0) yaw += 360;
        // Each direction covers 90 degrees centred on it, e.g. 44.9 is south and 45 is west.
        if (yaw < 45 || yaw >= 315) return BlockFace.SOUTH;
        if (yaw < 135) return BlockFace.WEST;
        if (yaw < 225) return BlockFace.NORTH;
        return BlockFace.EAST;
    }

    /**
     * True if the block next to the clicked face, where something would be placed, is outside the
     * world's build height.
     */
    public static boolean exceedsBuildLimit(@NonNull PlayerInteractEvent event) {
        // Only for events with a clicked block.
        Block block = event.getClickedBlock().getRelative(event.getBlockFace());
        // getMaxHeight is the first height outside the world.
        return block.getY() < 0 || block.getY() >= block.getWorld().getMaxHeight();
    }

    /**
     * True if the position changed between the two locations; turning the head alone is not a
     * move.
     */
    public static boolean hasMoved(@NonNull Location from, @NonNull Location to) {
        // Exact comparison; yaw and pitch are ignored.
        return from.getX() != to.getX() || from.getY() != to.getY() || from.getZ() != to.getZ();
    }
}
