package org.renvaro.managers.structures;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.land.structures.managers.Regulator;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.events.lands.LandChangeEvent;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

/**
 * Enforces a regulator's settings in its land: its spawning rules, flying for players with the
 * {@code FLY} attribute, and, for players who are not members of the land's kingdom, building only
 * with the {@code BUILD} attribute and using blocks only of the kinds their interactions allow.
 */
public final class RegulatorManager implements Listener {
    /**
     * The players who fly because a regulator let them.
     */
    private final Set<UUID> flying = new HashSet<>();

    /**
     * The regulator of the land if it is claimed, or null.
     */
    private static @Nullable Regulator getRegulator(@Nullable Land land) {
        if (land == null || !land.isClaimed() || !(land.getStructure() instanceof Regulator)) return null;
        return (Regulator) land.getStructure();
    }

    private static @Nullable Regulator getRegulator(Location location) {
        return getRegulator(Land.getLand(location));
    }

    /**
     * Whether the regulator's rules for players apply to the player: not to the members of the
     * land's kingdom, nor to admins.
     */
    private static boolean isRegulated(Regulator regulator, Player player) {
        Kingdom kingdom = regulator.getLand().getKingdom();
        return !kingdom.isMember(player) && !KingdomPlayer.getKingdomPlayer(player).isAdmin();
    }

    private static void build(Cancellable event, Player player, Block block) {
        Regulator regulator = getRegulator(block.getLocation());
        if (regulator == null || !isRegulated(regulator, player) || regulator.hasAttribute(player, Regulator.Attribute.BUILD)) return;
        event.setCancelled(true);
        KingdomsLang.REGULATOR_BUILD.sendMessage(player);
    }

    /**
     * Only natural spawns are stopped, not the mobs the plug-in itself spawns.
     */
    @EventHandler(ignoreCancelled = true)
    public void onSpawn(CreatureSpawnEvent event) {
        if (event.getSpawnReason() != CreatureSpawnEvent.SpawnReason.NATURAL) return;
        Entity entity = event.getEntity();
        Regulator regulator = getRegulator(entity.getLocation());
        if (regulator == null) return;

        if ((entity instanceof Monster && regulator.hasRule(Regulator.Rule.DISABLE_MOB_SPAWNING))
                || (entity instanceof Animals && regulator.hasRule(Regulator.Rule.DISABLE_ANIMAL_SPAWNING))) {
            event.setCancelled(true);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        build(event, event.getPlayer(), event.getBlockPlaced());
    }

    @EventHandler(ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        build(event, event.getPlayer(), event.getBlock());
    }

    /**
     * A player with the {@code FLY} attribute may fly in the regulator's land, and no longer once
     * they walk out of it.
     */
    @EventHandler
    public void onLandChange(LandChangeEvent event) {
        Player player = event.getPlayer();
        Regulator regulator = getRegulator(event.getTo().getLand());
        if (regulator != null && regulator.hasAttribute(player, Regulator.Attribute.FLY)) {
            if (flying.add(player.getUniqueId())) player.setAllowFlight(true);
        } else if (flying.remove(player.getUniqueId())) {
            event.getKingdomPlayer().disableFlying(player);
        }
    }

    /**
     * Blocks of no interactable kind, and the regulator itself, are left alone.
     */
    @EventHandler(ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK && event.getAction() != Action.PHYSICAL) return;
        Block block = event.getClickedBlock();
        if (Regulator.detectInteractableType(block.getType()) == null) return;

        Player player = event.getPlayer();
        Regulator regulator = getRegulator(block.getLocation());
        if (regulator == null || regulator.getLocation().equals(SimpleLocation.of(block))
                || !isRegulated(regulator, player) || regulator.canInteract(player, block)) return;
        event.setCancelled(true);
        // Stepping on a plate is refused quietly, as it fires again and again.
        if (event.getAction() == Action.RIGHT_CLICK_BLOCK) KingdomsLang.REGULATOR_INTERACT.sendMessage(player);
    }
}
