package org.renvaro.invasions;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.Location;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.renvaro.ServerTest;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.location.SimpleChunkLocation;
import org.renvaro.constants.player.KingdomPlayer;

class InvasionTest extends ServerTest {
    @Test
    void explore() {
        Player dan = server.join("Dan");
        Player ivy = server.join("Ivy");
        Kingdom defenders = new Kingdom(dan.getUniqueId(), "Defenders");
        Kingdom invaders = new Kingdom(ivy.getUniqueId(), "Invaders");
        KingdomPlayer kdan = KingdomPlayer.getKingdomPlayer(dan);
        SimpleChunkLocation chunk = SimpleChunkLocation.of(dan.getLocation());
        defenders.claim(kdan, chunk);
        Land land = Land.getLand(chunk);
        land.standardInvade(null, invaders, ivy, KingdomPlayer.getKingdomPlayer(ivy));
        server.tick(100);
        for (Entity e : server.getAllEntities()) System.out.println("ENTITY " + e + " " + e.getType());
        chat(ivy, "/spawn");
        chat(ivy, "/k home");
        ivy.teleport(new Location(ivy.getWorld(), 500, 64, 500));
        chat(dan, "/k teleport");
        server.tick(200);
        chat(ivy, "/k surrender");
        server.tick(5);
        output.forEach(System.out::println);
    }
}
