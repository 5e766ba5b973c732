/*
 * Drives one invasion at a time on the chunk under Dan's spawn and checks the chat each side gets
 * and who owns the land afterwards. Each test starts from the two kingdoms set up before it. It
 * calls invade to begin an invasion and get past its countdown, ends it one way, and reads the
 * result through owner. Several tests run more than one invasion in a row, so each ending has to
 * leave the land ready for the next invade call.
 */
package org.renvaro.invasions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.renvaro.ServerTest;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.upgradable.champion.ChampionUpgrade;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.location.SimpleChunkLocation;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.config.KingdomsConfig;

import standin.StandinServer;

/**
 * An invasion started through Land.standardInvade, as another plug-in starts one, and the
 * ways players end it.
 */
class InvasionTest extends ServerTest {
    private Player dan, ivy;
    /**
     * Defenders owns the chunk that gets invaded; Invaders is the attacking side.
     */
    private Kingdom defenders, invaders;
    /**
     * The chunk under Dan's join location, claimed by Defenders before each test.
     */
    private SimpleChunkLocation chunk;

    /** Dan's kingdom Defenders owns the spawn chunk; Ivy is a member of Kim's kingdom Invaders. */
    @BeforeEach
    void kingdoms() {
        dan = server.join("Dan");
        ivy = server.join("Ivy");
        defenders = new Kingdom(dan.getUniqueId(), "Defenders");
        // Kim never joins, so Invaders has an offline king and Ivy is the member who acts for it.
        invaders = new Kingdom(StandinServer.offlineId("Kim"), "Invaders");
        KingdomPlayer.getKingdomPlayer(ivy).joinKingdom(invaders);
        // The claim is on the chunk where Dan stands, so he starts inside the land that gets
        // invaded.
        chunk = SimpleChunkLocation.of(dan.getLocation());
        defenders.claim(KingdomPlayer.getKingdomPlayer(dan), chunk);
    }

    /** Ivy invades the land at the spawn; the invasion after the countdown. */
    private Land invade() {
        Land land = Land.getLand(chunk);
        // This only starts the countdown; the invasion itself is checked after the ticks below.
        land.standardInvade(null, invaders, ivy, KingdomPlayer.getKingdomPlayer(ivy));
        // 101 ticks is just over five seconds at 20 ticks a second, enough for the countdown to
        // reach 0 so the invasion exists when it is checked.
        server.tick(101);
        assertNotNull(land.getInvasion());
        return land;
    }

    private String owner() {
        Land land = Land.getLand(chunk);
        // Null both when no Land exists for the chunk and when one exists with no kingdom, as
        // after an unclaim.
        return land == null || land.getKingdom() == null ? null : land.getKingdom().getName();
    }

    @Test
    void invasionRunsAndKillingTheChampionTakesTheLand() {
        // Before any invasion the teleport is refused, so the later success depends on the
        // invasion.
        chat(dan, "/k teleport");
        assertTrue(received(dan, "Your kingdom is not invading."));

        Land land = invade();
        assertTrue(received(ivy, "The invasion starts in 5..."));
        assertTrue(received(ivy, "The invasion starts in 0..."));
        assertTrue(received(dan, "Ivy of Invaders is invading your land at world, 0, 0!"));
        Creature champion = land.getInvasion().getChampion();
        assertTrue(server.getAllEntities().contains(champion));

        // The invader is held in place: commands such as /home are blocked, and a plain teleport
        // returns false with its own message.
        chat(ivy, "/home");
        assertTrue(received(ivy, "You can't use that during an invasion."));
        assertFalse(ivy.teleport(new Location(ivy.getWorld(), 500, 64, 500)));
        assertTrue(received(ivy, "You can't teleport during an invasion."));

        // Dan waits far off at 300, 300. Moving one block while the first /k teleport waits
        // cancels it; the second, left still for 100 ticks, puts him at x 0.
        server.move(dan, new Location(dan.getWorld(), 300, 64, 300));
        chat(dan, "/k teleport");
        server.move(dan, new Location(dan.getWorld(), 301, 64, 300));
        assertTrue(received(dan, "Teleport cancelled."));
        chat(dan, "/k teleport");
        server.tick(100);
        assertTrue(received(dan, "Teleported to the invasion."));
        assertEquals(0, dan.getLocation().getX());

        // At most ten hits of 50 damage; the loop stops as soon as the champion is no longer
        // valid.
        for (int i = 0; i < 10 && champion.isValid(); i++) server.hit(ivy, champion, 50);
        assertFalse(server.getAllEntities().contains(champion));
        // Killing the champion removes it, clears the land's invasion and passes the land to
        // Invaders.
        assertNull(land.getInvasion());
        assertTrue(received(ivy, "You conquered the land of Defenders!"));
        assertTrue(received(dan, "Ivy of Invaders killed your champion and took your land."));
        assertEquals("Invaders", owner());
    }

    @Test
    void eitherSideSurrenders() {
        // With no invasion running the command only answers.
        chat(dan, "/k surrender");
        assertTrue(received(dan, "Your kingdom is not in an invasion."));

        invade();
        // The invader surrendering ends the invasion and Defenders keep the land.
        chat(ivy, "/k surrender");
        assertTrue(received(ivy, "Your kingdom surrendered the invasion of Defenders."));
        assertTrue(received(dan, "Invaders surrendered. Your land is safe."));
        assertEquals("Defenders", owner());

        invade();
        // The defender surrendering gives the land to Invaders instead.
        chat(dan, "/k surrender");
        assertTrue(received(ivy, "Defenders surrendered. You conquered their land!"));
        assertTrue(received(dan, "Your kingdom surrendered its land to Invaders."));
        assertEquals("Invaders", owner());
    }

    @Test
    void invaderFailsByDyingQuittingRunningOutOfTimeOrBeingKicked() {
        // Level 10 of the champion's THROW upgrade is set on Defenders before the invasion spawns
        // the champion.
        defenders.getChampionUpgrades().put(ChampionUpgrade.THROW, 10);
        Creature champion = invade().getInvasion().getChampion();
        // A one-point hit from the champion should throw Ivy, so one tick later she must be moving
        // upwards.
        ivy.damage(1, champion);
        server.tick(1);
        assertTrue(ivy.getVelocity().getY() > 0, "the champion's throw");
        // 100 damage kills Ivy, which fails the invasion and removes the champion.
        ivy.damage(100, champion);
        assertTrue(received(ivy, "Ivy died and the invasion of Defenders failed."));
        assertTrue(received(dan, "The invader Ivy of Invaders died. Your land is safe."));
        assertFalse(server.getAllEntities().contains(champion));

        invade();
        // Quitting also fails the invasion; Ivy joins again so the later steps have an online
        // Player.
        server.quit("Ivy");
        assertTrue(received(dan, "The invader Ivy of Invaders left. Your land is safe."));
        ivy = server.join("Ivy");

        // A 50ms limit as a duration string; await keeps ticking the server until the invasion is
        // gone.
        KingdomsConfig.INVASIONS.getConfig().set("time-limit.default", "50ms");
        Land land = invade();
        await(() -> {
            server.tick(1);
            return land.getInvasion() == null;
        });
        assertTrue(received(ivy, "The invasion of Defenders ran out of time."));
        assertTrue(received(dan, "The invasion of Invaders ran out of time. Your land is safe."));
        // Without this the 50ms limit would stay in force for the kick case below.
        KingdomsConfig.INVASIONS.getConfig().set("time-limit.default", 10);

        invade();
        // Kicking the invader out of Invaders from the console counts as the invader leaving.
        console("k admin kick Ivy Invaders");
        assertTrue(received(dan, "The invader Ivy left Invaders. Your land is safe."));
        assertEquals("Defenders", owner());
    }

    @Test
    void defendersUnclaimingOrDyingEndIt() {
        invade();
        // Unclaiming the invaded land ends the invasion and leaves the chunk with no owner, so it
        // is claimed again for the next case.
        chat(dan, "/k unclaim");
        assertTrue(received(ivy, "The land of Defenders was unclaimed and the invasion ended."));
        assertNull(owner());

        defenders.claim(KingdomPlayer.getKingdomPlayer(dan), chunk);
        // With a counter of 2, the first defender death leaves the invasion running and the second
        // hands the land to Invaders.
        KingdomsConfig.INVASIONS.getConfig().set("player-deaths.defender-counter", 2);
        Land land = invade();
        dan.damage(100);
        assertNotNull(land.getInvasion());
        dan.damage(100);
        assertTrue(received(ivy, "Enough defenders of Defenders died. You conquered their land!"));
        assertTrue(received(dan, "Too many of your defenders died. Invaders took your land."));
        assertEquals("Invaders", owner());
    }
}
