/*
 * Handles placing, breaking and using kingdom structure blocks in response to Bukkit player
 * events. A click with a structure item goes to onStructurePlace, which hands the kingdom,
 * permission and land checks to structurePlace and then sets the block's material and facing
 * itself. Placing, breaking and interacting each fire a cancellable kingdom item event before
 * anything changes. The land's structure slot links a block to its Structure: it is set on place
 * and cleared on break.
 */
package org.renvaro.managers.structures;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.model.KingdomRelation;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.location.SimpleChunkLocation;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.land.structures.Structure;
import org.renvaro.constants.land.structures.StructureRegistry;
import org.renvaro.constants.land.structures.StructureType;
import org.renvaro.constants.player.DefaultKingdomPermission;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.events.items.KingdomItemBreakEvent;
import org.renvaro.events.items.KingdomItemInteractEvent;
import org.renvaro.events.items.KingdomItemPlaceEvent;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.services.dynmap.ServiceDynmap;
import org.renvaro.services.managers.SoftService;
import org.renvaro.utils.LocationUtils;
import org.renvaro.utils.nbt.NBTTagCompound;
import org.renvaro.utils.xseries.XBlock;
import org.renvaro.utils.xseries.XMaterial;

public class StructureManager {
    /**
     * @param name  Structure Key
     */
    @SuppressWarnings("deprecation")
    public static void onStructurePlace(PlayerInteractEvent e, NBTTagCompound nbt, String name) {
        // The target is the block next to the clicked face, where a normal block would be placed,
        // and placement goes ahead only if that spot is air.
        Block b = e.getClickedBlock().getRelative(e.getBlockFace());
        if (!XBlock.isAir(b.getType())) return;
        // The vanilla interaction is cancelled before any check, so the item is not used normally
        // even when placement fails.
        e.setCancelled(true);
        Structure structure = structurePlace(KingdomItemPlaceEvent.fromInteractEvent(e, b), e.getPlayer(), b, nbt, name);
        if (structure == null) return;
        // The block material depends on the structure's level, so different levels can look
        // different.
        b.setType(structure.getType().getBlockMaterial(structure.getLevel()));

        // BlockData and Directional exist only on servers from 1.13 onward, so older servers skip
        // rotation entirely.
        if (XMaterial.supports(13)) {
            final BlockData data = b.getBlockData();
            if (data instanceof Directional) {
                Directional d = (Directional) data;
                BlockFace face = e.getBlockFace();
                // A top or bottom face gives no horizontal direction, so the player's facing is
                // used instead; if that is still vertical or null, the block keeps its default
                // facing.
                if (face == BlockFace.UP || face == BlockFace.DOWN) face = LocationUtils.getPlayerBlockFace(e.getPlayer());
                if (face != BlockFace.UP && face != BlockFace.DOWN && face != null) {
                    d.setFacing(face);
                    b.setBlockData(data, true);
                }
            }
        }

        // One item is consumed only once structurePlace has returned a structure.
        ItemStack it = e.getItem();
        it.setAmount(it.getAmount() - 1);
    }

    /**
     * Returns the structure, already stored in the land, or null after sending the player an error
     * message and sound. It also returns null if a listener cancels the place event, and the
     * caller sets the block only when the result is non-null.
     */
    public static Structure structurePlace(BlockPlaceEvent e, Player p, Block b, NBTTagCompound nbt, String name) {
        KingdomPlayer kingdomPlayer = KingdomPlayer.getKingdomPlayer(p);

        if (!kingdomPlayer.hasKingdom()) {
            KingdomsLang.NO_KINGDOM_STRUCTURES_USE.sendMessage(p);
            KingdomsConfig.errorSound(p);
            return null;
        }
        if (!kingdomPlayer.hasPermission(DefaultKingdomPermission.STRUCTURES)) {
            DefaultKingdomPermission.STRUCTURES.sendDeniedMessage(p);
            KingdomsConfig.errorSound(p);
            return null;
        }

        SimpleChunkLocation schunk = SimpleChunkLocation.of(b);
        Land land = schunk.getLand();
        if (land == null || !land.isClaimed()) {
            KingdomsLang.UNCLAIMED_PLACE_STRUCTURES.sendMessage(p);
            KingdomsConfig.errorSound(p);
            return null;
        }
        // On another kingdom's land a player needs admin status, the bypass permission, or a
        // relation in which the land's kingdom grants MANAGE_STRUCTURES.
        if (!kingdomPlayer.isAdmin() && !p.hasPermission("kingdoms.structure.build.place") && !land.getKingdomId().equals(kingdomPlayer.getKingdomId())
                && !land.getKingdom().hasAttribute(kingdomPlayer.getKingdom(), KingdomRelation.Attribute.MANAGE_STRUCTURES)) {
            KingdomsLang.OTHER_KINGDOMS_STRUCTURE_PLACE.sendMessage(p);
            KingdomsConfig.errorSound(p);
            return null;
        }
        if (land.getStructure() != null) {
            KingdomsLang.ONLY_ONE_STRUCTURE_PER_LAND.sendMessage(p);
            KingdomsConfig.errorSound(p);
            return null;
        }

        StructureType type = StructureRegistry.getType(name);
        Structure structure = type.build(SimpleLocation.of(b), kingdomPlayer, nbt);

        // The event fires after the structure is built but before land.setStructure, so a
        // cancelled structure is never stored, shown on the map or given holograms.
        KingdomItemPlaceEvent event = new KingdomItemPlaceEvent<>(e, kingdomPlayer, land, structure);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return null;

        if (SoftService.DYNMAP.isAvailable()) ServiceDynmap.update(structure);

        land.setStructure(structure);
        structure.spawnHolograms(land.getKingdom());
        structure.playSound("place");
        structure.displayParticle("place");
        return structure;
    }

    /**
     * These checks apply only to owned land, and admins and holders of the bypass permission skip
     * them. A player with no kingdom is refused. Without a MANAGE_STRUCTURES relation the player
     * is also refused, except when hitting a nexus (outside creative, unless the config allows
     * creative), which moves resource points to their kingdom instead.
     */
    public static void onStructureBreak(BlockBreakEvent e, KingdomPlayer kingdomPlayer, Land land) {
        Structure structure = land.getStructure();
        Kingdom owner = land.getKingdom();
        final Player p = e.getPlayer();
        final Kingdom kingdom = kingdomPlayer.getKingdom();
        if (!kingdomPlayer.isAdmin() && !p.hasPermission("kingdoms.structure.build.break") && owner != null) {
            if (kingdom == null) {
                KingdomsLang.OTHER_KINGDOMS_STRUCTURE_BREAK.sendMessage(p);
                KingdomsConfig.errorSound(p);
                e.setCancelled(true);
                return;
            }
            if (!owner.hasAttribute(kingdom, KingdomRelation.Attribute.MANAGE_STRUCTURES)) {
                if ((p.getGameMode() != GameMode.CREATIVE || KingdomsConfig.NEXUS_BREAK_CREATIVE.getBoolean()) && structure.getType().isNexus()) {
                    long cost = KingdomsConfig.NEXUS_BREAK_COST.getInt();
                    // The cost is limited to what the owner has. For example, a cost of 100
                    // against 40 points moves 40, leaving the owner at 0.
                    if (owner.getResourcePoints() < cost) cost = owner.getResourcePoints();
                    KingdomsLang.OTHER_KINGDOMS_NEXUS_BREAK.sendMessage(p, "%rp%", cost);
                    owner.addResourcePoints(-cost);
                    kingdom.addResourcePoints(cost);
                } else {
                    KingdomsLang.OTHER_KINGDOMS_STRUCTURE_BREAK.sendMessage(p);
                    KingdomsConfig.errorSound(p);
                }
                // Even after resource points move, the break is cancelled, so the nexus block
                // stays.
                e.setCancelled(true);
                return;
            }
            if (!kingdomPlayer.hasPermission(DefaultKingdomPermission.STRUCTURES)) {
                DefaultKingdomPermission.STRUCTURES.sendDeniedMessage(p);
                KingdomsConfig.errorSound(p);
                e.setCancelled(true);
                return;
            }
        }
        // This check runs apart from the ownership checks, so members of the owning kingdom also
        // need the config option or the permission to remove a nexus.
        if (!kingdomPlayer.isAdmin() && !p.hasPermission("kingdoms.nexus.remove")) {
            if (structure.getType().isNexus() && !KingdomsConfig.NEXUS_ALLOW_REMOVAL.getBoolean()) {
                KingdomsLang.NEXUS_CANT_BE_REMOVED.sendMessage(p);
                KingdomsConfig.errorSound(p);
                e.setCancelled(true);
                return;
            }
        }

        KingdomItemBreakEvent bevent = new KingdomItemBreakEvent<>(e, kingdomPlayer, land, structure);
        Bukkit.getPluginManager().callEvent(bevent);
        if (bevent.isCancelled()) {
            e.setCancelled(true);
            return;
        }
        structure.playSound("break");
        structure.displayParticle("break");

        // On land with no owner, the breaker's kingdom receives onBreak, and that kingdom may be
        // null.
        if (owner == null) owner = kingdom;
        // Vanilla drops are turned off; whatever the structure returns is left to onBreak.
        e.setDropItems(false);
        land.setStructure(null);
        structure.onBreak(owner, e.getBlock().getLocation());
    }

    public static void onStructureInteract(PlayerInteractEvent e, Structure structure) {
        Player p = e.getPlayer();
        Land land = structure.getLand();
        if (!land.isClaimed()) {
            KingdomsLang.OTHER_KINGDOMS_STRUCTURE_CAN_TAKE.sendMessage(p);
            KingdomsConfig.errorSound(p);
            e.setCancelled(true);
            return;
        }

        // While sneaking with this option on, the event stays uncancelled so blocks can still be
        // placed against the structure. With an empty hand or a non-block item, only the block's
        // own use is denied, and the menu is never opened.
        if (p.isSneaking() && KingdomsConfig.Structures.DISABLE_SHIFT_CLICK.getManager().getBoolean()) {
            Material inHand = p.getInventory().getItemInMainHand().getType();
            if (inHand == Material.AIR || !inHand.isBlock()) e.setUseInteractedBlock(Event.Result.DENY);
            return;
        }

        // From here on the vanilla interaction is always cancelled, whether or not the menu opens.
        e.setCancelled(true);

        KingdomPlayer kingdomPlayer = KingdomPlayer.getKingdomPlayer(p);
        if (!kingdomPlayer.isAdmin() && !p.hasPermission("kingdoms.structures.interact")) {
            if (!KingdomRelation.Attribute.MANAGE_STRUCTURES.hasAttribute(kingdomPlayer.getKingdom(), land.getKingdom())) {
                KingdomsLang.OTHER_KINGDOMS_STRUCTURE_INTERACT.sendMessage(p);
                KingdomsConfig.errorSound(p);
                return;
            }
        }

        KingdomItemInteractEvent ie = new KingdomItemInteractEvent<>(e, kingdomPlayer, land, structure);
        Bukkit.getPluginManager().callEvent(ie);
        if (ie.isCancelled()) return;

        // The menu opens through the structure type, using the interact event that listeners have
        // already seen.
        structure.getType().open(ie, false);
    }
}
