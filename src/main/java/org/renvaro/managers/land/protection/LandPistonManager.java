package org.renvaro.managers.land.protection;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPistonEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.renvaro.constants.land.Land;

/**
 * A piston moves no block across a claim border: every block it moves must stay, where it is and
 * where it goes, in unclaimed land or in the land of the piston's own kingdom.
 */
public final class LandPistonManager implements Listener {
    private static boolean isForeign(Block block, UUID kingdom) {
        Land land = Land.getLand(block);
        return land != null && land.isClaimed() && !Objects.equals(land.getKingdomId(), kingdom);
    }

    private static void check(BlockPistonEvent event, List<Block> blocks) {
        Land land = Land.getLand(event.getBlock());
        UUID kingdom = land == null ? null : land.getKingdomId();
        for (Block block : blocks) {
            if (isForeign(block, kingdom) || isForeign(block.getRelative(event.getDirection()), kingdom)) {
                event.setCancelled(true);
                return;
            }
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onExtend(BlockPistonExtendEvent event) {
        check(event, event.getBlocks());
    }

    @EventHandler(ignoreCancelled = true)
    public void onRetract(BlockPistonRetractEvent event) {
        check(event, event.getBlocks());
    }
}
