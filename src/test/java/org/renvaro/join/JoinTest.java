/*
 * Checks what the join and quit handlers send and where they place a player, with config.yml
 * rewritten through edit in each test. The first test compares what a kingdom member and an
 * outsider see when the king comes and goes. The second follows one player through admin mode, two
 * rejoins and two deaths, as first the kingdom home and then a nation spawn decide where she
 * appears.
 */
package org.renvaro.join;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.renvaro.ServerTest;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.constants.land.location.SimpleChunkLocation;
import org.renvaro.constants.player.KingdomPlayer;

import standin.StandinServer;

/**
 * Joining and leaving: the messages, the no-kingdom reminder, the kingdom home on join and
 * respawn, the tax notice and admin mode on quit.
 */
class JoinTest extends ServerTest {
    @Test
    void membersAndOthersGetTheirJoinAndLeaveMessages() throws IOException {
        // Gives the general and the kingdom join and leave messages texts the assertions can tell
        // apart.
        edit("config.yml", "&8[&a+&8] &2%player%", "%player% of your kingdom joined", "&8[&c-&8] &2%player%", "%player% of your kingdom left");
        // Ann joins Alpha through her offline id before she is online, so she is already a member
        // when Alice, the king, joins.
        KingdomPlayer.getKingdomPlayer(StandinServer.offlineId("Ann")).joinKingdom(new Kingdom(StandinServer.offlineId("Alice"), "Alpha"));
        Player ann = server.join("Ann"), bob = server.join("Bob");
        server.join("Alice");
        server.tick(20);
        await(() -> received(bob, "[+] Alice"));
        // A member gets only the kingdom message and an outsider only the general one.
        assertTrue(received(ann, "Alice of your kingdom joined") && !received(ann, "[+] Alice"));
        assertTrue(received(bob, "[+] Alice") && !received(bob, "Alice of your kingdom"));

        server.quit("Alice");
        assertTrue(received(ann, "Alice of your kingdom left") && received(bob, "[-] Alice"));

        // Once kicked, Ann is reminded on her next join that she has no kingdom, and only she gets
        // the reminder.
        console("k admin kick Ann Alpha");
        server.quit("Ann");
        ann = server.join("Ann");
        assertTrue(received(ann, "You're not in a kingdom yet."));
        assertFalse(received(bob, "You're not in a kingdom yet."));
    }

    @Test
    void homeOnJoinAndRespawnTaxNoticeAndAdminMode() throws IOException {
        // Turns on placing players at the kingdom home and at the nation spawn.
        edit("config.yml", "    kingdom-home: false", "    kingdom-home: true", "nation-spawn: false", "nation-spawn: true");
        Player alice = server.join("Alice"), bob = server.join("Bob");
        Kingdom alpha = new Kingdom(alice.getUniqueId(), "Alpha");
        Location home = new Location(server.getWorld("world"), 20, 64, 8);
        alpha.claim(KingdomPlayer.getKingdomPlayer(alice), SimpleChunkLocation.of(home));
        alpha.setHome(home);
        server.op("Alice");
        chat(alice, "/k admin toggle");
        assertTrue(KingdomPlayer.getKingdomPlayer(alice).isAdmin());

        // Quitting drops admin mode, and rejoining puts Alice at the kingdom home.
        server.quit("Alice");
        assertFalse(KingdomPlayer.getKingdomPlayer(alice).isAdmin());
        Player back = server.join("Alice");
        assertEquals(home, back.getLocation());
        // A new kingdom's bank can't cover the tax of 10, and the notice arrives some ticks after
        // the join.
        server.tick(60);
        await(() -> received(back, "Your kingdom can't pay"));
        assertTrue(received(back, "Your kingdom can't pay its next tax of 10."));

        server.move(back, new Location(server.getWorld("world"), 0, 64, 0));
        // Dying away from home respawns Alice at the home as well.
        server.hit(bob, back, 100);
        assertEquals(home, back.getLocation());

        Location spawn = new Location(server.getWorld("world"), 40, 64, 8);
        // Once Alpha is in a nation with a spawn, that spawn wins over the kingdom home, both on
        // join and on respawn.
        new Nation(alpha, "Union").setHome(null, spawn);
        server.quit("Alice");
        server.join("Alice");
        assertEquals(spawn, back.getLocation());
        server.hit(bob, back, 100);
        assertEquals(spawn, back.getLocation());
    }
}
