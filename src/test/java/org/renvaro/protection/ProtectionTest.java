/*
 * Checks land protection. Players join, chunks are claimed with the kingdom() helper, and players
 * act through the server's place, break, interact, hit, sign and fly methods. Block types, health,
 * event cancellation and replies are then read back. Claimed land is whole chunks, and blocks sit
 * at y 64: chunk index n covers block x from 16n to 16n+15 and z from 0 to 15. Each king sets
 * relations with the ally, truce and enemy commands. The later section calls Bukkit events
 * directly and checks whether they were cancelled.
 */
package org.renvaro.protection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.renvaro.ServerTest;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.model.KingdomRelation;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.location.SimpleChunkLocation;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.land.structures.StructureRegistry;
import org.renvaro.constants.land.structures.managers.Regulator;
import org.renvaro.constants.player.KingdomPlayer;

/**
 * Land protection: the relation attributes, protection signs, explosions, pistons, beacons
 * and flying in claimed land.
 */
class ProtectionTest extends ServerTest {
    /**
     * All test blocks are at y 64 in the world named "world"; the sign at y 65 is placed with
     * getBlockAt directly.
     */
    private Block block(int x, int z) {
        return server.getWorld("world").getBlockAt(x, 64, z);
    }

    private Kingdom kingdom(Player king, String name, int... chunks) {
        Kingdom kingdom = new Kingdom(king.getUniqueId(), name);
        // Each number is a chunk x index in chunk row z 0; block x * 16 + 8, z 8 is in that
        // chunk's middle, so 1 gives block 24, 8 in chunk 1 0.
        for (int x : chunks) kingdom.claim(KingdomPlayer.getKingdomPlayer(king), SimpleChunkLocation.of(block(x * 16 + 8, 8)));
        return kingdom;
    }

    @Test
    void buildingAndUsingNeedTheLandsRelationAttributes() {
        Player alice = server.join("Alice"), bob = server.join("Bob"), ned = server.join("Ned"), dave = server.join("Dave");
        Kingdom alpha = kingdom(alice, "Alpha", 0);
        kingdom(bob, "Beta");
        kingdom(ned, "Delta");
        chat(alice, "/k ally Beta");
        chat(bob, "/k ally Alpha");
        // Adding BUILD to the ally relation of Alpha's land lets Bob place, break and open the
        // door below, while Ned and Dave are refused.
        alpha.getAttributes().get(KingdomRelation.ALLY).add(KingdomRelation.Attribute.BUILD);
        block(3, 3).setType(Material.DIRT);
        block(5, 5).setType(Material.OAK_DOOR);

        // Ned's kingdom Delta has no relation to Alpha, and Dave has no kingdom; both are refused
        // alike.
        for (Player stranger : new Player[]{ned, dave}) {
            server.give(stranger, Material.DIRT, 5);
            server.place(stranger, block(2, 2));
            server.breakBlock(stranger, block(3, 3));
            assertTrue(received(stranger, "You can't build in the land of Alpha."));
            assertEquals(Material.AIR, block(2, 2).getType());
            assertEquals(Material.DIRT, block(3, 3).getType());
        }
        server.interact(ned, block(5, 5), Action.RIGHT_CLICK_BLOCK, BlockFace.UP);
        assertTrue(received(ned, "You can't use that in the land of Alpha."));
        // Emptying the lava bucket counts as using an item, which is refused separately from using
        // the door.
        server.give(ned, Material.LAVA_BUCKET, 1);
        server.interact(ned, block(3, 3), Action.RIGHT_CLICK_BLOCK, BlockFace.UP);
        assertTrue(received(ned, "You can't use items in the land of Alpha."));

        server.give(bob, Material.DIRT, 5);
        server.place(bob, block(2, 2));
        server.breakBlock(bob, block(3, 3));
        server.interact(bob, block(5, 5), Action.RIGHT_CLICK_BLOCK, BlockFace.UP);
        assertEquals(Material.DIRT, block(2, 2).getType());
        assertEquals(Material.AIR, block(3, 3).getType());
        assertFalse(received(bob, "You can't"));
    }

    @Test
    void ceasefireStopsFightsBetweenTrucedKingdomsOnly() {
        Player alice = server.join("Alice"), carol = server.join("Carol"), ned = server.join("Ned");
        kingdom(alice, "Alpha");
        kingdom(carol, "Gamma");
        kingdom(ned, "Delta");
        // Both kings send truce so the relation holds both ways; Delta is only made an enemy.
        chat(alice, "/k truce Gamma");
        chat(carol, "/k truce Alpha");
        chat(alice, "/k enemy Delta");

        // The 5 damage is cancelled between truced kingdoms, so Carol stays at 20 health, while
        // Ned, an enemy, drops from 20 to 15.
        server.hit(alice, carol, 5);
        assertEquals(20, carol.getHealth());
        assertTrue(received(alice, "Your kingdom has a ceasefire with Gamma."));
        server.hit(alice, ned, 5);
        assertEquals(15, ned.getHealth());
    }

    @Test
    void aProtectionSignKeepsTheChestForWhomItNames() {
        Player alice = server.join("Alice"), ann = server.join("Ann"), bob = server.join("Bob");
        Kingdom alpha = kingdom(alice, "Alpha", 0);
        KingdomPlayer.getKingdomPlayer(ann).joinKingdom(alpha);
        kingdom(bob, "Beta");
        block(6, 6).setType(Material.CHEST);
        Block sign = server.getWorld("world").getBlockAt(6, 65, 6);
        sign.setType(Material.OAK_SIGN);

        // Bob's sign is refused because the chest stands in Alpha's land, not his.
        server.sign(bob, sign, "[Protect]");
        assertTrue(received(bob, "Only containers and doors in your kingdom's land can be protected."));
        // #Beta lets Beta's members through, and *secret sets the password asked of others; Alice,
        // who placed the sign, is let through too.
        server.sign(alice, sign, "[Protect]", "#Beta", "*secret");
        assertTrue(received(alice, "The block is now protected."));

        server.interact(alice, block(6, 6), Action.RIGHT_CLICK_BLOCK, BlockFace.UP);
        server.interact(bob, block(6, 6), Action.RIGHT_CLICK_BLOCK, BlockFace.UP);
        assertFalse(received(alice, "protected by") || received(bob, "protected by"));
        // Ann, an Alpha member not named on the sign, can't break it, so the sign stays.
        server.breakBlock(ann, sign);
        assertTrue(received(ann, "This block is protected by Alice."));
        assertEquals(Material.OAK_SIGN, sign.getType());

        // A player not named on the sign is asked for the password in chat; after a wrong answer,
        // another interaction is needed before retrying.
        server.interact(ann, block(6, 6), Action.RIGHT_CLICK_BLOCK, BlockFace.UP);
        assertTrue(received(ann, "Type its password in the chat"));
        chat(ann, "wrong");
        assertTrue(received(ann, "That is not the password."));
        server.interact(ann, block(6, 6), Action.RIGHT_CLICK_BLOCK, BlockFace.UP);
        chat(ann, "secret");
        assertTrue(received(ann, "You can use the block now."));
        // The password typed in chat is not relayed to other players.
        assertFalse(received(alice, "secret"));

        // When the player who placed the sign breaks it, the protection ends.
        server.breakBlock(alice, sign);
        assertTrue(received(alice, "The block is no longer protected."));
    }

    @Test
    void explosionsPistonsBeaconsAndFlightStopAtTheBorder() {
        Player alice = server.join("Alice"), bob = server.join("Bob"), ned = server.join("Ned");
        kingdom(alice, "Alpha", 0);
        kingdom(bob, "Beta", 1);
        kingdom(ned, "Delta");
        Location alphaLand = block(8, 8).getLocation();

        // The regulator stands in chunk 1 0, Beta's land, and ALLOW_EXPLOSIONS lets blasts there
        // break blocks.
        Regulator regulator = new Regulator(StructureRegistry.getType("regulator"), SimpleLocation.of(block(20, 8)));
        Land.getLand(block(20, 8)).setStructure(regulator);
        regulator.getRules().add(Regulator.Rule.ALLOW_EXPLOSIONS);
        // Blasts of power 3 hit x 8 in Alpha's land, x 24 in Beta's land with the regulator, and x
        // 100 in unclaimed chunk 6; only Alpha's dirt survives.
        for (int x : new int[]{8, 24, 100}) {
            block(x, 8).setType(Material.DIRT);
            server.getWorld("world").createExplosion(block(x, 8).getLocation(), 3, false);
        }
        assertEquals(Material.DIRT, block(8, 8).getType());
        assertEquals(Material.AIR, block(24, 8).getType());
        assertEquals(Material.AIR, block(100, 8).getType());

        // The piston at x 13 pushes blocks 14 and 15 east to 15 and 16, and 16 is in Beta's chunk
        // 1, so the event is cancelled; the other piston moves 4 to 5 inside chunk 0.
        BlockPistonExtendEvent across = new BlockPistonExtendEvent(block(13, 8), List.of(block(14, 8), block(15, 8)), BlockFace.EAST);
        BlockPistonExtendEvent inside = new BlockPistonExtendEvent(block(3, 8), List.of(block(4, 8)), BlockFace.EAST);
        server.getPluginManager().callEvent(across);
        server.getPluginManager().callEvent(inside);
        assertTrue(across.isCancelled());
        assertFalse(inside.isCancelled());

        server.move(ned, alphaLand);
        for (Player player : new Player[]{ned, alice}) {
            // The beacon effect is cancelled for Ned, a stranger in Alpha's land, and kept for
            // Alice.
            EntityPotionEffectEvent beacon = new EntityPotionEffectEvent(player, null, new PotionEffect(PotionEffectType.SPEED, 100, 0),
                    EntityPotionEffectEvent.Cause.BEACON, EntityPotionEffectEvent.Action.ADDED, false);
            server.getPluginManager().callEvent(beacon);
            assertEquals(player == ned, beacon.isCancelled());
        }

        // Ned can't start flying in Alpha's land but can at x 100, and is grounded with a message
        // when moved back in.
        server.fly(ned);
        assertFalse(ned.isFlying());
        server.move(ned, block(100, 8).getLocation());
        server.fly(ned);
        assertTrue(ned.isFlying());
        server.move(ned, alphaLand);
        assertFalse(ned.isFlying());
        assertTrue(received(ned, "You can't fly in the land of Alpha."));
    }
}
