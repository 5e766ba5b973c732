package org.renvaro.managers;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.renvaro.commands.general.CommandNexus;
import org.renvaro.commands.nation.CommandNationNexus;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.land.structures.Structure;
import org.renvaro.constants.land.structures.StructureType;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.managers.structures.StructureManager;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;
import org.renvaro.utils.nbt.ItemNBT;

/**
 * Joins the game's block events to {@link StructureManager}: a right click with a structure item
 * places the structure, a right click on a structure's block opens it, and breaking that block
 * breaks the structure. Structure blocks follow the structures' own rules, so these run before the
 * land's protection.
 */
public final class KingdomItemManager implements Listener {
    /**
     * The structure whose block this is, or null.
     */
    public static @Nullable Structure getStructure(Block block) {
        // Only the structure's own block counts; other blocks of the same land give null.
        Land land = Land.getLand(block);
        if (land == null) return null;
        Structure structure = land.getStructure();
        return structure != null && structure.getLocation().equals(SimpleLocation.of(block)) ? structure : null;
    }

    /**
     * LOW runs before handlers at NORMAL and higher, so structure blocks are handled before the
     * land's protection.
     */
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        // The click fires once for each hand; taking only the main hand makes one click act once.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || event.getHand() == EquipmentSlot.OFF_HAND) return;
        Player player = event.getPlayer();
        // Clicks in nexus place mode place the nexus.
        if (CommandNexus.isSettingNexus(player) || CommandNationNexus.isSettingNexus(player)) return;

        // The structure check comes first, so clicking a structure with a structure item opens it
        // and places nothing.
        Structure structure = getStructure(event.getClickedBlock());
        if (structure != null) {
            StructureManager.onStructureInteract(event, structure);
            return;
        }

        ItemStack item = event.getItem();
        if (item == null) return;
        StructureType type = StructureType.getType(item);
        if (type != null) StructureManager.onStructurePlace(event, ItemNBT.getTag(item), type.getName());
    }

    /**
     * A structure item placed as a block places its structure there, or nothing.
     */
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        ItemStack item = event.getItemInHand();
        StructureType type = StructureType.getType(item);
        if (type == null) return;

        Block block = event.getBlockPlaced();
        Structure structure = StructureManager.structurePlace(event, event.getPlayer(), block, ItemNBT.getTag(item), type.getName());
        // Cancelled on failure so the item's block does not stay; on success the block takes the
        // material for the structure's level.
        if (structure == null) event.setCancelled(true);
        else block.setType(type.getBlockMaterial(structure.getLevel()));
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        // Blocks that are not a structure's own block are left to the other handlers.
        if (getStructure(event.getBlock()) == null) return;
        // The land is not null here, since getStructure found a structure on it.
        StructureManager.onStructureBreak(event, KingdomPlayer.getKingdomPlayer(event.getPlayer()), Land.getLand(event.getBlock()));
    }
}
