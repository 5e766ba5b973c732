package org.renvaro.land;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.renvaro.ServerTest;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.location.SimpleChunkLocation;
import org.renvaro.constants.player.KingdomPlayer;

class LandTest extends ServerTest {

    private Location at(Player player, int chunkX) {
        return new Location(player.getWorld(), chunkX * 16 + 8, 64, 8);
    }

    private void claim(Kingdom kingdom, Player player, int chunkX) {
        kingdom.claim(KingdomPlayer.getKingdomPlayer(player), SimpleChunkLocation.of(at(player, chunkX)));
    }

    @Test
    void explore() {
        Player alice = server.join("Alice");
        Player bob = server.join("Bob");
        Kingdom kingdom = new Kingdom(alice.getUniqueId(), "Alpha");
        claim(kingdom, alice, 0);
        claim(kingdom, alice, 1);
        chat(bob, "/k unclaim");
        chat(alice, "/k unclaim");
        chat(alice, "/k undo");
        chat(alice, "/k undo");
        chat(alice, "/k unclaim");
        chat(alice, "/k undo");
        server.move(alice, at(alice, 1));
        kingdom.setHome(alice.getLocation());
        chat(alice, "/k unclaim");
        chat(alice, "/k unclaim confirm");
        chat(alice, "/k unclaimall");
        chat(alice, "/k unclaimall");
        chat(alice, "/k visualize");
        chat(alice, "/k visualize markers");
        chat(alice, "/k visualize markers blocks");
        chat(alice, "/k visualize permanent");
        server.move(alice, at(alice, 3));
        System.out.println(((org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer) alice).getBlockChanges());
        chat(alice, "/k visualize toggle");
        chat(alice, "/k visualize markers flames");
        chat(alice, "/k visualize toggle");
        server.tick(30);
        System.out.println(((org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer) alice).getParticles());
        output.forEach(System.out::println);
    }
}
