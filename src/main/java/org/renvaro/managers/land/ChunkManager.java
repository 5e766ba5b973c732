/*
 * Watches player movement once other handlers have decided on it and, when the destination lies in
 * a different chunk or world, fires LandChangeEvent with the player and the destination chunk.
 */
package org.renvaro.managers.land;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.renvaro.constants.land.location.SimpleChunkLocation;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.events.lands.LandChangeEvent;

/**
 * Fires {@link LandChangeEvent} when a player walks from one chunk into another.
 */
public final class ChunkManager implements Listener {
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onChunkChange(PlayerMoveEvent event) {
        Location from = event.getFrom();
        Location to = event.getTo();
        if (to == null) return;
        // Shifting right by four divides by 16 and rounds down, so x 15 and 16 fall in chunks 0
        // and 1, while x -1 falls in chunk -1.
        if (from.getBlockX() >> 4 == to.getBlockX() >> 4 && from.getBlockZ() >> 4 == to.getBlockZ() >> 4
                && from.getWorld().equals(to.getWorld())) return;

        Bukkit.getPluginManager().callEvent(new LandChangeEvent(event.getPlayer(), KingdomPlayer.getKingdomPlayer(event.getPlayer()),
                SimpleChunkLocation.of(to)));
    }
}
