/*
 * Checks that stored kingdoms, nations, players and lands come back unchanged after a restart, how
 * unreadable kingdom files are handled on load, and the zip backup taken at start. Equality is
 * tested by turning each object into JSON with the plug-in's own Gson before and after the restart
 * and comparing the strings, so any field that is lost or changed on the round trip shows up.
 */
package org.renvaro.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.zip.ZipFile;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.renvaro.ServerTest;
import org.renvaro.adapters.KingdomsAdapter;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.constants.kingdom.model.KingdomRelation;
import org.renvaro.constants.kingdom.upgradable.MiscUpgrade;
import org.renvaro.constants.kingdom.upgradable.champion.ChampionUpgrade;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.location.SimpleChunkLocation;
import org.renvaro.constants.player.KingdomPlayer;

/**
 * Stored data read back unchanged after a restart, and the backup taken at start.
 */
class DataTest extends ServerTest {

    @Test
    void dataIsReadBackEqualAfterRestart() throws IOException {
        Player alice = server.join("Alice"), bob = server.join("Bob");
        Kingdom alpha = new Kingdom(alice.getUniqueId(), "Alpha");
        Kingdom beta = new Kingdom(bob.getUniqueId(), "Beta");
        KingdomPlayer king = KingdomPlayer.getKingdomPlayer(alice);
        SimpleChunkLocation chunk = SimpleChunkLocation.of(alice.getLocation());
        // Sets as many stored fields as it can, on the kingdom, its nexus chest, a relation
        // request, a nation and the player, so that the round trip covers them.
        alpha.claim(king, chunk);
        alpha.setHome(alice.getLocation());
        alpha.placeNexus(alice.getLocation(), king);
        alpha.setLore("Old lands");
        alpha.setTag("ALP");
        alpha.setColor(new Color(10, 20, 30));
        alpha.addResourcePoints(42);
        alpha.setBank(12.5);
        alpha.getMiscUpgrades().put(MiscUpgrade.MAX_CLAIMS, 2);
        alpha.getChampionUpgrades().put(ChampionUpgrade.THROW, 1);
        alpha.getNexusChest().setItem(3, new ItemStack(Material.DIAMOND, 5));
        alpha.sendRelationshipRequest(king, beta, KingdomRelation.TRUCE);
        Nation union = new Nation(alpha, "Union");
        king.setMarkersType("blocks");

        // Suppliers rather than objects, so each lookup runs again after the restart and returns
        // the reloaded object instead of the one held before.
        List<Supplier<Object>> stored = List.of(() -> Kingdom.getKingdom(alpha.getId()), () -> Kingdom.getKingdom(beta.getId()),
                () -> Nation.getNation(union.getId()), () -> KingdomPlayer.getKingdomPlayer(alice.getUniqueId()), () -> Land.getLand(chunk));
        List<String> before = stored.stream().map(data -> KingdomsAdapter.GSON.toJson(data.get())).toList();
        restart();
        assertEquals(before, stored.stream().map(data -> KingdomsAdapter.GSON.toJson(data.get())).toList());

        // An empty kingdom file is expected to be deleted with a message, while malformed JSON is
        // left on disk; Alpha still loads beside both.
        File empty = new File(dataRoot, "Kingdoms/Kingdoms/" + UUID.randomUUID() + ".json");
        Files.writeString(empty.toPath(), "");
        File broken = new File(dataRoot, "Kingdoms/Kingdoms/" + UUID.randomUUID() + ".json");
        Files.writeString(broken.toPath(), "{\"name\": ");
        restart();
        assertFalse(empty.exists());
        assertTrue(printed("Deleting their data..."));
        assertTrue(broken.exists());
        assertEquals("Alpha", Kingdom.getKingdom(alpha.getId()).getName());
    }

    @Test
    void backupIsZippedAtStart() throws Exception {
        new Kingdom(server.join("Alice").getUniqueId(), "Alpha");
        restart();
        // The backup runs on another thread: one tick lets it start, and await waits up to five
        // seconds for its result line.
        server.tick(1);
        await(() -> printed("Backed up"));
        File[] zips = new File(dataRoot, "Kingdoms/backups").listFiles();
        assertEquals(1, zips.length);
        try (ZipFile zip = new ZipFile(zips[0])) {
            // The zip must hold the kingdom JSON and the settings files, but never the backups
            // folder itself.
            assertTrue(zip.stream().anyMatch(entry -> entry.getName().startsWith("Kingdoms/") && entry.getName().endsWith(".json")));
            assertTrue(zip.getEntry("config.yml") != null && zip.getEntry("guis/mailbox.yml") != null);
            assertTrue(zip.stream().noneMatch(entry -> entry.getName().startsWith("backups/")));
        }
        // A second start on the same day finds that day's backup already there and makes no second
        // zip.
        restart();
        server.tick(1);
        await(() -> printed("You already have a backup for today!"));
        assertEquals(1, new File(dataRoot, "Kingdoms/backups").list().length);
    }
}
