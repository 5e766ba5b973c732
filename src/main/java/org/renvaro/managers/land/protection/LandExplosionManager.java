/*
 * Both explosion events, from entities and from blocks, pass their lists of blocks to be destroyed
 * to one filter. The filter takes protected blocks out of the list in place, so the explosion
 * still goes off but leaves those blocks standing.
 */
package org.renvaro.managers.land.protection;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.structures.managers.Regulator;
import org.renvaro.managers.KingdomItemManager;
import org.renvaro.managers.turrets.TurretFactory;

/**
 * Explosions break no blocks in claimed land, unless the land's regulator has the rule
 * {@code ALLOW_EXPLOSIONS}, and never the land's structure or turret blocks.
 */
public final class LandExplosionManager implements Listener {
    /**
     * The event's own list is edited, so a removed block is simply not broken. The event itself is
     * never cancelled.
     */
    private static void protect(List<Block> blocks) {
        blocks.removeIf(block -> {
            Land land = Land.getLand(block);
            // Blocks in no land, or in unclaimed land, stay in the list and are destroyed.
            if (land == null || !land.isClaimed()) return false;
            // Structure and turret blocks are kept even where the regulator allows explosions.
            if (KingdomItemManager.getStructure(block) != null || TurretFactory.getTurret(block) != null) return true;
            return !(land.getStructure() instanceof Regulator && ((Regulator) land.getStructure()).hasRule(Regulator.Rule.ALLOW_EXPLOSIONS));
        });
    }

    @EventHandler(ignoreCancelled = true)
    public void onEntityExplode(EntityExplodeEvent event) {
        protect(event.blockList());
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockExplode(BlockExplodeEvent event) {
        protect(event.blockList());
    }
}
