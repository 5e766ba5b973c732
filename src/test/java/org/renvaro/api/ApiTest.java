/*
 * Calls the kingdom API from Java, as another plug-in would, and checks both the objects in memory
 * and the files in the data folder. The first test follows one kingdom through creation, claims,
 * an unclaim, an alliance accepted by command, a restart and a disband. The second checks a timed
 * relation request, a claim with no claiming player, and a land that changed owner being pruned
 * from a kingdom's claims.
 */
package org.renvaro.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.renvaro.ServerTest;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.model.KingdomRelation;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.location.SimpleChunkLocation;
import org.renvaro.constants.player.KingdomPlayer;

/**
 * What another plug-in calls: a new kingdom, claiming and unclaiming, a relation request,
 * disbanding.
 */
class ApiTest extends ServerTest {

    @Test
    void kingdomClaimsRelatesAndDisbands() {
        Player alice = server.join("Alice"), bob = server.join("Bob");
        Kingdom alpha = new Kingdom(alice.getUniqueId(), "Alpha");
        Kingdom beta = new Kingdom(bob.getUniqueId(), "Beta");
        KingdomPlayer king = KingdomPlayer.getKingdomPlayer(alice);
        // Lookup by name ignores case, and assertSame requires the very same object, not an equal
        // copy.
        assertSame(alpha, Kingdom.getKingdom("ALPHA"));
        assertEquals(alice.getUniqueId(), alpha.getKingId());
        assertSame(alpha, king.getKingdom());
        // The creator gets the kingdom's highest rank, and that rank counts as king.
        assertEquals(alpha.getRanks().getHighestRank(), king.getRank());
        assertTrue(king.getRank().isKing());

        SimpleChunkLocation home = SimpleChunkLocation.of(alice.getLocation());
        // Block x 40 lies in chunk x 2, since chunks are 16 blocks wide and 40 / 16 floors to 2.
        SimpleChunkLocation far = SimpleChunkLocation.of(new Location(alice.getWorld(), 40, 64, 0));
        alpha.claim(king, home);
        alpha.claim(king, far);
        assertEquals(alpha.getId(), Land.getLand(far).getKingdomId());
        assertTrue(king.getClaims().contains(far));
        Land.getLand(far).unclaim(king);
        // After the unclaim only home is left, so the kingdom has 1 land.
        assertNull(Land.getLand(far), "an empty unclaimed land is deleted");
        assertEquals(1, alpha.getLands().size());

        // A request alone leaves the relation NEUTRAL; it changes only when Beta's king accepts
        // with /k ally, and then both sides see ALLY.
        alpha.sendRelationshipRequest(king, beta, KingdomRelation.ALLY);
        assertEquals(KingdomRelation.ALLY, beta.getRelationshipRequests().get(alpha.getId()).getRelation());
        assertEquals(KingdomRelation.NEUTRAL, alpha.getRelationWith(beta));
        chat(bob, "/k ally Alpha");
        assertEquals(KingdomRelation.ALLY, alpha.getRelationWith(beta));
        assertEquals(KingdomRelation.ALLY, beta.getRelationWith(alpha));

        // Kingdom files are named by kingdom id and kept under Kingdoms/Kingdoms in the data
        // folder.
        File stored = new File(dataRoot, "Kingdoms/Kingdoms/" + alpha.getId() + ".json");
        // The restart saves the data, so the file must exist afterwards; the kingdom is then
        // looked up again to get the reloaded object.
        restart();
        assertTrue(stored.isFile());
        // Disbanding must delete the file, clear the king's membership, free the claimed land and
        // return Beta's relation to NEUTRAL.
        Kingdom.getKingdom("Alpha").disband();
        assertNull(Kingdom.getKingdom("Alpha"));
        assertFalse(stored.exists());
        assertFalse(KingdomPlayer.getKingdomPlayer(alice.getUniqueId()).hasKingdom());
        assertNull(Land.getLand(home));
        assertEquals(KingdomRelation.NEUTRAL, Kingdom.getKingdom("Beta").getRelationWith(alpha));
    }

    @Test
    void requestCountsDownClaimWithoutClaimerAndStaleLandsPruned() {
        Player alice = server.join("Alice"), bob = server.join("Bob");
        Kingdom alpha = new Kingdom(alice.getUniqueId(), "Alpha");
        Kingdom beta = new Kingdom(bob.getUniqueId(), "Beta");
        // A null sender is accepted. With a window of 60,000 ms, the time left just after sending
        // must lie above 50,000 and at most 60,000, leaving room for the time the call takes.
        long left = alpha.sendRelationshipRequest(null, beta, KingdomRelation.ALLY, 60_000).getTimeLeftToAccept();
        assertTrue(left > 50_000 && left <= 60_000, "left " + left);

        Chunk chunk = alice.getWorld().getChunkAt(alice.getLocation());
        alpha.claim(null, chunk, false);
        Land land = Land.getLand(SimpleChunkLocation.of(chunk));
        assertEquals(alpha.getId(), land.getKingdomId());
        // Claimed with no player, so the land records no claimer.
        assertNull(land.getClaimedBy());

        // The land is handed to Beta without going through Alpha, which leaves a stale entry in
        // Alpha's claims.
        land.setKingdom(beta.getId());
        alpha.getAllStructures();
        // getAllStructures must drop that entry before it returns, on this thread and not in a
        // later task.
        assertFalse(alpha.isClaimed(SimpleChunkLocation.of(chunk)), "pruned on the calling thread");
    }
}
