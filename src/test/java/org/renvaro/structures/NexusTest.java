/*
 * Drives nexus placement through the place-mode command followed by a left click on the ground. It
 * drives the nexus GUIs through right clicks and slot clicks, checking the kingdom's resource
 * points, upgrades and chest. The second test ends with a restart and looks the kingdom up again
 * to see that the upgrade and the chest contents were kept.
 */
package org.renvaro.structures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.renvaro.ServerTest;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.constants.kingdom.upgradable.MiscUpgrade;
import org.renvaro.constants.land.location.SimpleChunkLocation;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.land.structures.StructureType;
import org.renvaro.constants.player.KingdomPlayer;

/**
 * Placing the kingdom's and the nation's nexus, and the nexus GUIs.
 */
class NexusTest extends ServerTest {

    /**
     * Claims each listed chunk at z 0 for the new kingdom; chunks 0 and 1 cover block x 0 to 31.
     */
    private Kingdom kingdom(Player king, String name, int... chunks) {
        Kingdom kingdom = new Kingdom(king.getUniqueId(), name);
        for (int x : chunks) kingdom.claim(KingdomPlayer.getKingdomPlayer(king), new SimpleChunkLocation("world", x, 0));
        return kingdom;
    }

    private Block block(int x, int y, int z) {
        return server.getWorld("world").getBlockAt(x, y, z);
    }

    @Test
    void placeModePlacesAndMovesTheNexusInTheLand() {
        Player alice = server.join("Alice");
        Kingdom alpha = kingdom(alice, "Alpha", 0, 1);

        chat(alice, "/k nexus");
        // Clicking the top face of the block at y 63 puts the beacon on the block above, at y 64.
        server.interact(alice, block(2, 63, 2), Action.LEFT_CLICK_BLOCK, BlockFace.UP);
        assertEquals(Material.BEACON, block(2, 64, 2).getType());
        // Placing a second time moves the nexus: the old beacon turns to air and the kingdom
        // records the new spot.
        chat(alice, "/k nexus");
        server.interact(alice, block(5, 63, 5), Action.LEFT_CLICK_BLOCK, BlockFace.UP);
        assertEquals(Material.BEACON, block(5, 64, 5).getType());
        assertEquals(Material.AIR, block(2, 64, 2).getType());
        assertEquals(SimpleLocation.of(block(5, 64, 5)), alpha.getNexus());

        chat(alice, "/k nexus");
        // Block x 40 lies in chunk 2, which Alpha has not claimed, so the placement is refused and
        // no block is set.
        server.interact(alice, block(40, 63, 5), Action.LEFT_CLICK_BLOCK, BlockFace.UP);
        assertTrue(received(alice, "The nexus must be placed in your kingdom's land."));
        assertEquals(Material.AIR, block(40, 64, 5).getType());
        chat(alice, "/k nexus");

        Nation union = new Nation(alpha, "Union");
        // The nation's nexus is accepted at x 20, which lies in Alpha's chunk 1.
        chat(alice, "/k nation nexus");
        server.interact(alice, block(20, 63, 5), Action.LEFT_CLICK_BLOCK, BlockFace.UP);
        assertEquals(Material.BEACON, block(20, 64, 5).getType());
        assertEquals(SimpleLocation.of(block(20, 64, 5)), union.getNexus());
    }

    @Test
    void nexusGuiSellsUpgradesAndItemsAndKeepsTheChest() {
        Player alice = server.join("Alice");
        Kingdom alpha = kingdom(alice, "Alpha", 0, 1);
        alpha.setResourcePoints(60);
        alpha.placeNexus(block(2, 64, 2).getLocation(), null);
        // Max members starts at its top level so that clicking its slot below brings the refusal.
        alpha.getMiscUpgrades().put(MiscUpgrade.MAX_MEMBERS, MiscUpgrade.MAX_MEMBERS.getMaxLevel());

        server.interact(alice, block(2, 64, 2), Action.RIGHT_CLICK_BLOCK, BlockFace.UP);
        assertTrue(alice.getOpenInventory().getTitle().endsWith("Alpha's nexus"));
        // Worked cost: 60 points less 20 for the first chest-size level leaves 40, and the nexus
        // chest grows to 18 slots.
        server.click(alice, 9, ClickType.LEFT);
        assertEquals(1, alpha.getUpgradeLevel(MiscUpgrade.CHEST_SIZE));
        assertEquals(40, alpha.getResourcePoints());
        assertEquals(18, alpha.getNexusChest().getSize());
        server.click(alice, 10, ClickType.LEFT);
        assertTrue(received(alice, "Max members is already at its highest level."));

        // With 40 points left, the item in slot 27 is refused. Slot 29's powercell costs 30,
        // leaving 10, and lands in Alice's hand.
        server.click(alice, 27, ClickType.LEFT);
        assertTrue(received(alice, "Your kingdom doesn't have enough resource points."));
        server.click(alice, 29, ClickType.LEFT);
        assertEquals(10, alpha.getResourcePoints());
        ItemStack bought = alice.getInventory().getItemInMainHand();
        assertEquals("powercell", StructureType.getType(bought).getName());

        // The check after the restart expects glowstone in the nexus chest once these two clicks
        // are done.
        server.click(alice, 0, ClickType.LEFT);
        server.click(alice, 18, ClickType.SHIFT_LEFT);

        Nation union = new Nation(alpha, "Union");
        union.placeNexus(block(20, 64, 2).getLocation(), null);
        server.interact(alice, block(20, 64, 2), Action.RIGHT_CLICK_BLOCK, BlockFace.UP);
        assertTrue(alice.getOpenInventory().getTitle().endsWith("Union's nexus"));

        // After the restart the kingdom is looked up again by name, and its chest-size level and
        // chest contents are checked.
        restart();
        Kingdom loaded = Kingdom.getKingdom("Alpha");
        assertEquals(1, loaded.getUpgradeLevel(MiscUpgrade.CHEST_SIZE));
        assertTrue(Arrays.stream(loaded.getNexusChest().getContents())
                .anyMatch(item -> item != null && item.getType() == Material.GLOWSTONE));
    }
}
