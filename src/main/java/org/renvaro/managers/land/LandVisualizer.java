package org.renvaro.managers.land;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Chunk;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.events.lands.LandChangeEvent;
import org.renvaro.main.Kingdoms;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

import com.google.common.base.Enums;

/**
 * Shows players the borders of the chunk they stand in, with the marker type each player chose
 * ({@code /k visualize markers}): the default dust in the land's kingdom colour, the blocks
 * visualizer ({@code BLOCKS}, fake blocks on the four corners) or a particle named in the
 * config's indicator particles. The markers stay until the player walks into another chunk
 * ({@link LandChangeEvent}); players in {@link #getPermanent()} get them again there.
 */
public final class LandVisualizer implements Listener {
    private static final Set<UUID> PERMANENT = new HashSet<>();
    private static final Map<UUID, Visualizer> VISUALIZERS = new HashMap<>();
    private static final String BLOCKS = "BLOCKS";

    /**
     * The players who get the markers in every chunk they walk into.
     */
    public static @NonNull Set<UUID> getPermanent() {
        return PERMANENT;
    }

    /**
     * Shows the owner and borders of a chunk to a player, if the player uses markers.
     *
     * @param player  the player to show the markers to.
     * @param kp      the player's data, for the marker settings.
     * @param land    the land of the chunk, or null to look it up from the chunk.
     * @param chunk   the chunk whose borders are shown.
     * @param markers false to only take down what the player is shown.
     * @param replace true to take down what the player is shown before showing the new markers.
     */
    public static void displayLandIndicator(@NonNull Player player, @NonNull KingdomPlayer kp, @Nullable Land land, @NonNull Chunk chunk,
                                            boolean markers, boolean replace) {
        // Taking down with restore sends back the real blocks under the old fake ones.
        if (replace) removeVisualizers(player, true);
        // With markers false, or markers off for the player, only the take-down above happens.
        if (!markers || !kp.isUsingMarkers()) return;

        if (land == null) land = Land.getLand(chunk);
        Kingdom kingdom = land == null ? null : land.getKingdom();
        if (kingdom == null) KingdomsLang.LAND_INDICATOR_UNCLAIMED.sendActionBar(player);
        else KingdomsLang.LAND_INDICATOR_OWNER.sendActionBar(player, "%kingdom%", kingdom.getName());
        String type = kp.getMarkersType();
        // Without replace, new markers join the ones already shown. All of them come down together
        // on the next take-down.
        Visualizer visualizer = VISUALIZERS.computeIfAbsent(player.getUniqueId(), id -> new Visualizer());
        if (BLOCKS.equals(type)) {
            World world = chunk.getWorld();
            // Chunk x 2 covers blocks 32 to 47, so the corners sit at 32 and 47 on each axis.
            int minX = chunk.getX() << 4, minZ = chunk.getZ() << 4;
            for (int x : new int[]{minX, minX + 15}) {
                for (int z : new int[]{minZ, minZ + 15}) {
                    // The fake block goes at the top block height of each corner column.
                    Location corner = new Location(world, x, world.getHighestBlockYAt(x, z), z);
                    // Only this player sees the glowstone. The world is unchanged.
                    player.sendBlockChange(corner, Material.GLOWSTONE.createBlockData());
                    visualizer.blocks.add(corner);
                }
            }
            return;
        }

        // An unknown particle name falls back to REDSTONE dust.
        Particle particle = type == null ? Particle.REDSTONE : Enums.getIfPresent(Particle.class, type.toUpperCase(Locale.ENGLISH)).or(Particle.REDSTONE);
        // Keeps only the low 24 bits, because fromRGB takes RGB alone and throws on higher bits.
        // Land with no kingdom or no colour shows white.
        Color color = kingdom == null || kingdom.getColor() == null ? Color.WHITE : Color.fromRGB(kingdom.getColor().getRGB() & 0xFFFFFF);
        // Only REDSTONE takes dust options, here the colour at size 1. Other particles get null
        // data.
        Object data = particle == Particle.REDSTONE ? new Particle.DustOptions(color, 1) : null;
        // The height is one block above the player's feet at the time of the call. It does not
        // follow the player.
        List<Location> border = border(chunk, player.getLocation().getBlockY() + 1);

        // Particles fade, so they are shown again every second until the markers are taken down.
        visualizer.tasks.add(new BukkitRunnable() {
            @Override
            public void run() {
                // Sends one particle per border point.
                for (Location location : border) player.spawnParticle(particle, location, 1, data);
            }
        }.runTaskTimer(Kingdoms.get(), 0L, 20L));
    }

    /**
     * The points along the four borders of a chunk at a height, one for each block.
     */
    private static List<Location> border(Chunk chunk, int y) {
        World world = chunk.getWorld();
        // Chunk x 0 gives x 0 to 15. The far border uses 16, the first block of the next chunk, so
        // the line runs along the chunk's outer edge. That makes 64 points in all.
        int minX = chunk.getX() << 4, minZ = chunk.getZ() << 4;
        List<Location> border = new ArrayList<>(64);
        for (int i = 0; i < 16; i++) {
            border.add(new Location(world, minX + i, y, minZ));
            border.add(new Location(world, minX + i, y, minZ + 16));
            border.add(new Location(world, minX, y, minZ + i));
            border.add(new Location(world, minX + 16, y, minZ + i));
        }
        return border;
    }

    /**
     * Takes down the markers that a player is shown.
     *
     * @param player  the player.
     * @param restore true to send the player the real blocks in place of the fake ones.
     */
    public static void removeVisualizers(@NonNull Player player, boolean restore) {
        // The record is removed first, so calling this twice does nothing the second time.
        Visualizer visualizer = VISUALIZERS.remove(player.getUniqueId());
        if (visualizer == null) return;
        for (BukkitTask task : visualizer.tasks) task.cancel();
        if (restore) {
            // Sends the real block now at each spot to replace the fake one. On quit this is
            // skipped because the player is leaving.
            for (Location block : visualizer.blocks) player.sendBlockChange(block, block.getBlock().getBlockData());
        }
    }

    /**
     * Takes down the markers of the chunk left, and shows the new one to players in {@link #getPermanent()}.
     */
    @EventHandler
    public void onLandChange(LandChangeEvent event) {
        Player player = event.getPlayer();
        // The old chunk's markers always come down with the real blocks restored, so the display
        // below needs no replace.
        removeVisualizers(player, true);
        if (PERMANENT.contains(player.getUniqueId()))
            displayLandIndicator(player, event.getKingdomPlayer(), event.getTo().getLand(), event.getTo().toChunk(), true, false);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        removeVisualizers(event.getPlayer(), false);
    }

    /**
     * What one player is shown: the fake blocks sent and the particle tasks.
     */
    private static final class Visualizer {
        private final List<Location> blocks = new ArrayList<>(4);
        private final List<BukkitTask> tasks = new ArrayList<>(1);
    }
}
