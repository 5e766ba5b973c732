package org.renvaro.utils;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.xseries.XMaterial;

/**
 * Player helpers.
 */
public final class PlayerUtils {
    private PlayerUtils() {
    }

    /**
     * True for the game modes that would let a player skip the game's rules: creative and
     * spectator.
     */
    public static boolean badGameMode(@NonNull Player player) {
        GameMode mode = player.getGameMode();
        // Survival and adventure give false.
        return mode == GameMode.CREATIVE || mode == GameMode.SPECTATOR;
    }

    /**
     * Shows the player a block of the given material at the location, without changing the world.
     */
    public static void sendBlockChange(@NonNull Player player, @NonNull Location location, @NonNull XMaterial material) {
        // Only this player's client is told; other players and the world still have the real
        // block.
        player.sendBlockChange(location, material.parseMaterial().createBlockData());
    }

    /**
     * Shows the player the block as it really is, undoing an earlier fake change.
     */
    public static void sendBlockChange(@NonNull Player player, @NonNull Block block) {
        // Sends the block data as it is at the time of the call.
        player.sendBlockChange(block.getLocation(), block.getBlockData());
    }
}
