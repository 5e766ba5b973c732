package org.renvaro.managers.land;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.model.KingdomRelation;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.land.structures.managers.Regulator;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.locale.KingdomsLang;

/**
 * The rules of claimed land: building and breaking need the relation attribute {@code BUILD},
 * clicking or stepping on blocks that do something (doors, containers, plates ...) {@code INTERACT},
 * and using a held item on a block {@code USE}, as the land's kingdom gives them to the player's
 * kingdom (a regulator in the land can let a player build and use blocks too). Also keeps track
 * of which players have the GUI of a kingdom item (a turret or a structure) open.
 */
public final class LandManager implements Listener {
    /**
     * The players who have the GUI of the kingdom item at a location open.
     */
    public static final Map<SimpleLocation, List<Player>> OPENED_GUI = new HashMap<>();

    /**
     * Takes the player out of every viewer list. Lists left empty are dropped, so OPENED_GUI never
     * keeps a location with no viewers. Removal goes through the iterator so it is allowed while
     * looping.
     */
    private static void closed(Player player) {
        Iterator<List<Player>> viewers = OPENED_GUI.values().iterator();
        while (viewers.hasNext()) {
            List<Player> players = viewers.next();
            players.remove(player);
            if (players.isEmpty()) viewers.remove();
        }
    }

    /**
     * Whether the land's kingdom gives the player's kingdom the attribute there (a player without a
     * kingdom counts as neutral); unclaimed land, its kingdom's members and admins always pass.
     */
    private static boolean isAllowed(Player player, Location location, KingdomRelation.Attribute attribute) {
        Land land = Land.getLand(location);
        Kingdom owner = land == null ? null : land.getKingdom();
        KingdomPlayer kingdomPlayer = KingdomPlayer.getKingdomPlayer(player);
        // Members pass because a kingdom always has its own relation attributes.
        return owner == null || kingdomPlayer.isAdmin() || attribute.hasAttribute(kingdomPlayer.getKingdom(), owner);
    }

    /**
     * A regulator in the land that lets the player build, or use the block, lets them too.
     */
    private static void check(Cancellable event, Player player, Block block, KingdomRelation.Attribute attribute, KingdomsLang denied) {
        // Past this point isAllowed failed, so the block's land and its kingdom are not null, and
        // land.getKingdom() below can be used.
        if (isAllowed(player, block.getLocation(), attribute)) return;
        Land land = Land.getLand(block);
        if (land.getStructure() instanceof Regulator) {
            Regulator regulator = (Regulator) land.getStructure();
            // BUILD is let through by the regulator's BUILD attribute, and INTERACT by
            // canInteract. USE is never let through by a regulator.
            if (attribute == KingdomRelation.Attribute.BUILD ? regulator.hasAttribute(player, Regulator.Attribute.BUILD)
                    : attribute == KingdomRelation.Attribute.INTERACT && regulator.canInteract(player, block)) return;
        }
        event.setCancelled(true);
        denied.sendMessage(player, "%kingdom%", land.getKingdom().getName());
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        // The placed block's land decides, not the land of the block clicked against.
        check(event, event.getPlayer(), event.getBlockPlaced(), KingdomRelation.Attribute.BUILD, KingdomsLang.LAND_BUILD);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        check(event, event.getPlayer(), event.getBlock(), KingdomRelation.Attribute.BUILD, KingdomsLang.LAND_BUILD);
    }

    /**
     * Right-clicking a block of no interactable kind with a block in hand is building, which
     * {@link #onPlace(BlockPlaceEvent)} checks.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        Block block = event.getClickedBlock();
        // Left clicks are skipped; breaking is checked by onBreak.
        if (block == null || event.getAction() == Action.LEFT_CLICK_BLOCK) return;
        // PHYSICAL is stepping on a block such as a pressure plate.
        if (event.getAction() == Action.PHYSICAL || Regulator.detectInteractableType(block.getType()) != null) {
            check(event, event.getPlayer(), block, KingdomRelation.Attribute.INTERACT, KingdomsLang.LAND_INTERACT);
        } else if (event.getItem() != null && !event.getItem().getType().isBlock()) {
            check(event, event.getPlayer(), block, KingdomRelation.Attribute.USE, KingdomsLang.LAND_USE);
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        // The viewer is a HumanEntity, which need not be a Player.
        if (event.getPlayer() instanceof Player) closed((Player) event.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Quitting players are removed too, so no viewer list keeps them.
        closed(event.getPlayer());
    }

    /**
     * Beacon effects in a kingdom's land reach only its members and the players whose kingdom it
     * gives {@code USE}; registered when the config protects them.
     */
    public static final class BeaconManager implements Listener {
        @EventHandler(ignoreCancelled = true)
        public void onBeaconEffect(EntityPotionEffectEvent event) {
            // Only effects with cause BEACON are checked. A player without the USE attribute loses
            // them only on a kingdom's land, because unclaimed land always passes.
            if (event.getCause() == EntityPotionEffectEvent.Cause.BEACON && event.getEntity() instanceof Player
                    && !isAllowed((Player) event.getEntity(), event.getEntity().getLocation(), KingdomRelation.Attribute.USE)) {
                event.setCancelled(true);
            }
        }
    }
}
