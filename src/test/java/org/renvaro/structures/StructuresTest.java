/*
 * Each test starts from Alice's kingdom Alpha holding chunks 0 and 1 at z 0, which is block x 0 to
 * 31. A structure is placed by right-clicking the ground with its item, then worked through its
 * GUI by slot clicks, chat replies and ticks. The checks cover the placement rules, the
 * extractor's timed yield, the outpost shop, breaking a powercell back into its item, the
 * regulator's rules and grants, and warp pads.
 */
package org.renvaro.structures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.renvaro.ServerTest;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.location.SimpleChunkLocation;
import org.renvaro.constants.land.structures.Structure;
import org.renvaro.constants.land.structures.StructureRegistry;
import org.renvaro.constants.land.structures.StructureType;
import org.renvaro.constants.land.structures.managers.Extractor;
import org.renvaro.constants.land.structures.managers.Regulator;
import org.renvaro.constants.land.structures.managers.WarpPad;
import org.renvaro.constants.player.KingdomPlayer;

/**
 * Structures placed from their items, opened, used and broken.
 */
class StructuresTest extends ServerTest {
    private Player alice;
    private Kingdom alpha;

    @BeforeEach
    void kingdom() {
        alice = server.join("Alice");
        alpha = new Kingdom(alice.getUniqueId(), "Alpha");
        for (int x = 0; x < 2; x++) alpha.claim(KingdomPlayer.getKingdomPlayer(alice), new SimpleChunkLocation("world", x, 0));
    }

    private Block block(int x, int y, int z) {
        return server.getWorld("world").getBlockAt(x, y, z);
    }

    /** Alice right-clicks the ground at x z holding the structure's item. */
    private Structure place(String type, int x, int z) {
        alice.getInventory().setItemInMainHand(StructureRegistry.getType(type).buildItem(alpha));
        server.interact(alice, block(x, 63, z), Action.RIGHT_CLICK_BLOCK, BlockFace.UP);
        Land land = Land.getLand(block(x, 64, z));
        return land == null ? null : land.getStructure();
    }

    /**
     * Right-clicks the structure's block at y 64, which opens its GUI.
     */
    private void open(Player player, int x, int z) {
        server.interact(player, block(x, 64, z), Action.RIGHT_CLICK_BLOCK, BlockFace.UP);
    }

    private void click(int... slots) {
        for (int slot : slots) server.click(alice, slot, ClickType.LEFT);
    }

    @Test
    void placingNeedsOwnLandAndAFreeLand() {
        Player bob = server.join("Bob");
        // Beta claims chunk 3, block x 48 to 63, so x 50 is another kingdom's land, while x 80
        // lies in chunk 5, which nobody owns.
        new Kingdom(bob.getUniqueId(), "Beta").claim(KingdomPlayer.getKingdomPlayer(bob), new SimpleChunkLocation("world", 3, 0));

        assertNull(place("extractor", 80, 2));
        assertTrue(received(alice, "Structures can only be placed in your kingdom's land."));
        assertNull(place("extractor", 50, 2));
        assertTrue(received(alice, "You can't place structures in another kingdom's land."));
        assertEquals(Material.AIR, block(50, 64, 2).getType());
        // A refused placement keeps the item: one is still in Alice's hand.
        assertEquals(1, alice.getInventory().getItemInMainHand().getAmount());

        place("extractor", 2, 2);
        assertEquals(Material.SMOKER, block(2, 64, 2).getType());
        // x 5 and x 2 both lie in chunk 0, which already holds the extractor, so the powercell is
        // refused.
        place("powercell", 5, 5);
        assertTrue(received(alice, "There can only be one structure in a land."));
        assertEquals(Material.AIR, block(5, 64, 5).getType());

        // server.place puts the item down as a block, a second path into placement; x 20 in chunk
        // 1 is still free.
        alice.getInventory().setItemInMainHand(StructureRegistry.getType("powercell").buildItem(alpha));
        server.place(alice, block(20, 64, 2));
        assertEquals("powercell", Land.getLand(block(20, 64, 2)).getStructure().getType().getName());
    }

    @Test
    void extractorCollectsWhatTimeGave() {
        Extractor extractor = (Extractor) place("extractor", 2, 2);
        // Worked yield: setting the last collection ten minutes back makes the GUI lore end in 10.
        // A click on slot 13 then adds 10 resource points and empties the extractor.
        extractor.setLastCollected(System.currentTimeMillis() - 10 * 60_000);
        open(alice, 2, 2);
        assertTrue(alice.getOpenInventory().getTopInventory().getItem(13).getItemMeta().getLore().get(0).endsWith("10"));
        click(13);
        assertEquals(10, alpha.getResourcePoints());
        assertEquals(0, extractor.getAmount());
        extractor.setLastCollected(System.currentTimeMillis() - 5 * 60_000);
        // The collection time is moved to five minutes back and 21 ticks pass. The lore of the
        // still-open GUI then reads 5, so the GUI refreshes while it is open.
        server.tick(21);
        assertTrue(alice.getOpenInventory().getTopInventory().getItem(13).getItemMeta().getLore().get(0).endsWith("5"));
    }

    @Test
    void outpostSellsForResourcePoints() {
        alpha.setResourcePoints(30);
        place("outpost", 2, 2);
        open(alice, 2, 2);
        // Worked price: slot 10 takes 20 of the 30 points for 16 experience bottles. The second
        // click finds only 10 points and is refused, leaving the total unchanged.
        click(10);
        assertEquals(10, alpha.getResourcePoints());
        assertTrue(Arrays.stream(alice.getInventory().getContents())
                .anyMatch(item -> item != null && item.getType() == Material.EXPERIENCE_BOTTLE && item.getAmount() == 16));
        click(10);
        assertTrue(received(alice, "Your kingdom doesn't have enough resource points."));
        assertEquals(10, alpha.getResourcePoints());

        // On rejoining, Alice is told how many outposts her kingdom holds.
        server.quit("Alice");
        assertTrue(received(server.join("Alice"), "Alpha holds 1 outposts."));
    }

    @Test
    void powercellBreaksBackIntoItsItem() {
        place("powercell", 2, 2);
        open(alice, 2, 2);
        assertTrue(alice.getOpenInventory().getTitle().endsWith("Powercell"));
        // Slot 26 of the powercell GUI removes both the block and the land's structure, and drops
        // the structure's item into the world as an entity.
        click(26);
        assertEquals(Material.AIR, block(2, 64, 2).getType());
        assertNull(Land.getLand(block(2, 64, 2)).getStructure());
        assertTrue(server.getAllEntities().stream().anyMatch(entity -> entity instanceof Item
                && StructureType.getType(((Item) entity).getItemStack()).getName().equals("powercell")));
    }

    @Test
    void regulatorRulesAndAttributesTakeEffect() {
        Player bob = server.join("Bob");
        place("regulator", 2, 2);
        open(alice, 2, 2);
        // After the two clicks on slot 11, natural spawning is blocked in the land, so the
        // zombie's spawn event comes back cancelled.
        click(11, 11);
        Entity zombie = server.getWorld("world").spawnEntity(block(5, 64, 5).getLocation(), EntityType.ZOMBIE);
        CreatureSpawnEvent spawn = new CreatureSpawnEvent((LivingEntity) zombie, CreatureSpawnEvent.SpawnReason.NATURAL);
        server.getPluginManager().callEvent(spawn);
        assertTrue(spawn.isCancelled());

        block(5, 64, 5).setType(Material.CHEST);
        server.interact(bob, block(5, 64, 5), Action.RIGHT_CLICK_BLOCK, BlockFace.UP);
        assertTrue(received(bob, "You can't use that in this land."));
        server.breakBlock(bob, block(5, 64, 5));
        assertTrue(received(bob, "You can't build in this land."));
        assertEquals(Material.CHEST, block(5, 64, 5).getType());

        open(alice, 2, 2);
        // Slot 13 then 48 waits for a player name in chat. The tick lets the reply be handled
        // before the GUI is opened again.
        click(13, 48);
        chat(alice, "Bob");
        server.tick(1);
        open(alice, 2, 2);
        // After these clicks Bob is allowed to break blocks here, so this time the chest goes.
        click(13, 0, 12, 13);
        server.breakBlock(bob, block(5, 64, 5));
        assertEquals(Material.AIR, block(5, 64, 5).getType());

        // x 20 lies in chunk 1, which has no regulator, while x 5 lies in the regulated chunk 0.
        // Bob enters, turns on flight and leaves again. Bukkit's setFlying(true) throws
        // IllegalArgumentException when flight is not allowed, so the last line shows that leaving
        // took flight away.
        server.move(bob, block(20, 64, 2).getLocation());
        server.move(bob, block(5, 64, 5).getLocation());
        bob.setFlying(true);
        server.move(bob, block(20, 64, 2).getLocation());
        assertThrows(IllegalArgumentException.class, () -> bob.setFlying(true));
    }

    @Test
    void regulatorGrantsShulkerBoxesAndCartographyTables() {
        Player bob = server.join("Bob"), carol = server.join("Carol");
        Regulator regulator = (Regulator) place("regulator", 2, 2);
        // The grant is written straight into the regulator's map for Bob only; Carol has no entry.
        regulator.getInteractions().put(bob.getUniqueId(), new ArrayList<>(Arrays.asList(Regulator.Interactable.SHULKER_BOXES, Regulator.Interactable.CARTOGRAPHY_TABLES)));
        block(5, 64, 5).setType(Material.SHULKER_BOX);
        block(6, 64, 5).setType(Material.CARTOGRAPHY_TABLE);
        bob.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND));
        for (Player player : Arrays.asList(bob, carol)) {
            for (int x = 5; x < 7; x++) server.interact(player, block(x, 64, 5), Action.RIGHT_CLICK_BLOCK, BlockFace.UP);
        }
        assertFalse(received(bob, "You can't"));
        // Carol is refused once per block, two times in all, while Bob gets no refusal.
        assertEquals(2, server.received(carol).stream().filter(line -> line.contains("You can't use that")).count());
    }

    @Test
    void warpPadsWarpToEachOtherAndAreRenamed() {
        WarpPad home = (WarpPad) place("warppad", 2, 2);
        place("warppad", 20, 2);
        open(alice, 2, 2);
        // Slot 20 waits for a name in chat; the tick lets "Home" reach the pad before its name is
        // read.
        click(20);
        chat(alice, "Home");
        server.tick(1);
        assertEquals("Home", home.getName());

        open(alice, 20, 2);
        // From the pad at x 20, slot 0 warps to Home and leaves Alice one block above the pad, at
        // y 65.
        click(0);
        assertTrue(received(alice, "Warped to Home."));
        assertEquals(block(2, 65, 2), alice.getLocation().getBlock());
    }
}
