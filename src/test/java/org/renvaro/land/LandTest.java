/*
 * Tests the land commands on chunks along one row. chunk turns an index into a location in the
 * middle of that chunk, kingdom builds a kingdom and claims the given indexes, and claimed reads
 * the result back. Claims made through Kingdom.claim are recorded as changes /k undo can reverse,
 * as the undo tests show. The visualizer test reads the block changes sent to a player through
 * shown.
 */
package org.renvaro.land;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.data.BlockData;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.Test;
import org.renvaro.ServerTest;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.location.SimpleChunkLocation;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.utils.Cooldown;

/**
 * /k unclaim, /k unclaimall, /k undo and the land visualizer.
 */
class LandTest extends ServerTest {

    private Location chunk(int x) {
        // Index x becomes block x*16+8, the middle of chunk x in the row at chunk z 0: chunk(2) is
        // 40, 64, 8.
        return new Location(server.getWorld("world"), x * 16 + 8, 64, 8);
    }

    private Kingdom kingdom(Player king, String name, int... chunks) {
        Kingdom kingdom = new Kingdom(king.getUniqueId(), name);
        for (int x : chunks) kingdom.claim(KingdomPlayer.getKingdomPlayer(king), SimpleChunkLocation.of(chunk(x)));
        return kingdom;
    }

    private boolean claimed(int x) {
        // False both when no Land exists for the chunk and when one exists unclaimed.
        Land land = Land.getLand(chunk(x));
        return land != null && land.isClaimed();
    }

    @Test
    void unclaimRefusesRefundsAndAsksForConfirm() throws IOException {
        // Unclaiming refunds 5 resource points, and claims must stay connected within a radius of
        // 1.
        edit("claims.yml", "resource-points-refund-unclaim: 0", "resource-points-refund-unclaim: 5", "connection-radius: 0", "connection-radius: 1");
        Player alice = server.join("Alice"), bob = server.join("Bob"), carol = server.join("Carol");
        // Alpha holds chunks 0 to 2 with its nexus in 2; Beta holds chunk 5.
        Kingdom alpha = kingdom(alice, "Alpha", 0, 1, 2);
        alpha.placeNexus(chunk(2), KingdomPlayer.getKingdomPlayer(alice));
        kingdom(bob, "Beta", 5);

        chat(carol, "/k unclaim");
        assertTrue(received(carol, "You're not in a kingdom."));
        server.move(alice, chunk(3));
        chat(alice, "/k unclaim");
        assertTrue(received(alice, "This land is not claimed."));
        // A cooldown on chunk 3, which is unclaimed, changes the answer, so the cooldown is
        // checked before whether the land is claimed.
        new Cooldown(SimpleChunkLocation.of(chunk(3)), "UNCLAIM", 1000);
        chat(alice, "/k unclaim");
        assertTrue(received(alice, "This land can't be unclaimed for"));
        server.move(alice, chunk(5));
        chat(alice, "/k unclaim");
        assertTrue(received(alice, "This land belongs to another kingdom."));
        server.move(alice, chunk(2));
        chat(alice, "/k unclaim");
        assertTrue(received(alice, "You can't unclaim the land of your nexus."));
        // Chunk 1 joins chunk 0 to the nexus chunk 2, so unclaiming it is refused; chunk 0 at the
        // end of the row can go and refunds 5.
        server.move(alice, chunk(1));
        chat(alice, "/k unclaim");
        assertTrue(received(alice, "would disconnect the land at 2, 0"));
        assertTrue(claimed(5) && claimed(2) && claimed(1));

        server.move(alice, chunk(0));
        chat(alice, "/k unclaim");
        assertTrue(received(alice, "Unclaimed the land at 0, 0."));
        assertFalse(claimed(0));
        assertEquals(5, alpha.getResourcePoints());

        server.move(alice, chunk(1));
        // With chunk 0 gone, chunk 1 is held back only by the home; confirm unclaims it and clears
        // the home.
        alpha.setHome(alice.getLocation());
        chat(alice, "/k unclaim");
        assertTrue(received(alice, "This land has your kingdom's home."));
        assertTrue(claimed(1));
        chat(alice, "/k unclaim confirm");
        assertTrue(received(alice, "Unclaimed the land at 1, 0."));
        assertFalse(claimed(1));
        assertNull(alpha.getHome());
    }

    @Test
    void undoReversesTheLastClaimChanges() {
        Player alice = server.join("Alice");
        kingdom(alice, "Alpha", 0);
        // The claim in kingdom is recorded too, so the history is claim then unclaim. The first
        // undo claims again, the second removes the first claim, and the third finds nothing left.
        chat(alice, "/k unclaim");
        chat(alice, "/k undo");
        assertTrue(received(alice, "Claimed the land at 0, 0 again."));
        assertTrue(claimed(0));
        chat(alice, "/k undo");
        assertTrue(received(alice, "Undid your claim of the land at 0, 0."));
        assertFalse(claimed(0));
        chat(alice, "/k undo");
        assertTrue(received(alice, "You have nothing to undo."));
        Player zed = server.join("Zed");
        chat(zed, "/k undo");
        assertTrue(received(zed, "You're not in a kingdom."));
    }

    @Test
    void undoTellsWhenTheLandChangedSince() {
        Player alice = server.join("Alice"), bob = server.join("Bob");
        kingdom(alice, "Alpha", 0, 1);
        // Unclaiming through Land directly is not recorded, so the last recorded change is still
        // the claim of chunk 1, and undoing it finds the land already unclaimed.
        Land.getLand(chunk(1)).unclaim(null);
        chat(alice, "/k undo");
        assertTrue(received(alice, "The land at 1, 0 is already unclaimed."));
        server.move(alice, chunk(0));
        chat(alice, "/k unclaim");
        // Beta claims chunk 0 after Alice's unclaim, so undoing that unclaim is refused and names
        // Bob.
        kingdom(bob, "Beta", 0);
        chat(alice, "/k undo");
        assertTrue(received(alice, "The land at 0, 0 is already claimed by Bob."));
    }

    @Test
    void unclaimAllAsksTwiceAndKeepsTheNexusLand() {
        Player erin = server.join("Erin");
        Kingdom alpha = kingdom(erin, "Alpha", 0, 1, 2);
        // This time the nexus is on chunk 0.
        alpha.placeNexus(chunk(0), KingdomPlayer.getKingdomPlayer(erin));

        // The first call only warns with the total of 3 and changes nothing; the second unclaims
        // the 2 lands other than the nexus land.
        chat(erin, "/k unclaimall");
        assertTrue(received(erin, "This unclaims all 3 lands"));
        assertTrue(claimed(1));
        chat(erin, "/k unclaimall");
        assertTrue(received(erin, "Unclaimed 2 lands."));
        assertTrue(claimed(0));
        assertFalse(claimed(1) || claimed(2));
    }

    @Test
    void unclaimAllCostsAndConfirmsInItsGui() throws IOException {
        // Unclaiming everything costs 10 resource points and is confirmed in a GUI.
        edit("claims.yml", "  cost: 0", "  cost: 10", "    gui: false", "    gui: true");
        Player alice = server.join("Alice");
        Kingdom alpha = kingdom(alice, "Alpha", 0, 1);

        chat(alice, "/k unclaimall");
        assertTrue(received(alice, "doesn't have enough resource points"));
        alpha.addResourcePoints(10);
        chat(alice, "/k unclaimall");
        assertTrue(received(alice, "Unclaim all your lands?"));
        // A left click on slot 11 confirms; the 10 points are spent, leaving 0.
        server.click(alice, 11, ClickType.LEFT);
        assertTrue(received(alice, "Unclaimed 2 lands."));
        assertEquals(0, alpha.getResourcePoints());
        assertFalse(claimed(0) || claimed(1));
    }

    /** The block the player is shown at x 0 z, null if none was sent. */
    private Material shown(Player player, int x, int z) {
        // Reads the block changes recorded on the CraftPlayer; a position never sent gives null,
        // and a cleared marker gives AIR.
        BlockData data = ((CraftPlayer) player).getBlockChanges().get(new Location(player.getWorld(), x, 0, z));
        return data == null ? null : data.getMaterial();
    }

    @Test
    void visualizerFollowsThePlayerAcrossChunks() {
        Player vera = server.join("Vera");
        // An unknown marker kind is refused; flames show as FLAME particles after one tick.
        chat(vera, "/k visualize markers nothing");
        assertTrue(received(vera, "Unknown markers nothing"));
        chat(vera, "/k visualize markers flames");
        server.tick(1);
        assertTrue(((CraftPlayer) vera).getParticles().contains(Particle.FLAME));
        // Block markers in permanent mode put glowstone at 15, 15, a corner of chunk 0, and the
        // action bar names the land.
        chat(vera, "/k visualize markers blocks");
        chat(vera, "/k visualize permanent");
        assertEquals(Material.GLOWSTONE, shown(vera, 15, 15));
        assertTrue(received(vera, "[actionbar] Unclaimed land"));
        kingdom(server.join("Walt"), "Wessex", 2);
        // Walking into Wessex's chunk 2 moves the markers: 32, 0 at chunk 2's corner turns to
        // glowstone and the old one at 15, 15 goes back to air.
        server.move(vera, chunk(2));
        assertTrue(received(vera, "[actionbar] Land of Wessex"));
        assertEquals(Material.GLOWSTONE, shown(vera, 32, 0));
        assertEquals(Material.AIR, shown(vera, 15, 15));

        // Turning the indicator off sets the shown markers back to air, and nothing is sent for
        // chunk 4.
        chat(vera, "/k visualize toggle");
        assertTrue(received(vera, "The land indicator is now off."));
        assertEquals(Material.AIR, shown(vera, 32, 0));
        server.move(vera, chunk(4));
        assertNull(shown(vera, 64, 0));

        // Switching back on and calling permanent again ends permanent mode, so moving to chunk 6
        // sends no marker.
        chat(vera, "/k visualize toggle");
        chat(vera, "/k visualize permanent");
        assertTrue(received(vera, "no longer shown"));
        server.move(vera, chunk(6));
        assertNull(shown(vera, 96, 0));
    }
}
