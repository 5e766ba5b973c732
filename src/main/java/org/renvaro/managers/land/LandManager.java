package org.renvaro.managers.land;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.renvaro.constants.land.location.SimpleLocation;

/**
 * Keeps track of which players have the GUI of a kingdom item (a turret or a structure) open.
 * The rules of claimed land are added by the land protection job (J16).
 */
public final class LandManager implements Listener {
    /**
     * The players who have the GUI of the kingdom item at a location open.
     */
    public static final Map<SimpleLocation, List<Player>> OPENED_GUI = new HashMap<>();

    private static void closed(Player player) {
        Iterator<List<Player>> viewers = OPENED_GUI.values().iterator();
        while (viewers.hasNext()) {
            List<Player> players = viewers.next();
            players.remove(player);
            if (players.isEmpty()) viewers.remove();
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        if (event.getPlayer() instanceof Player) closed((Player) event.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        closed(event.getPlayer());
    }

    /**
     * Beacon effects in claimed land, registered when the config protects them; the land
     * protection job (J16) fills it.
     */
    public static final class BeaconManager implements Listener {
    }
}
