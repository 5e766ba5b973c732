/*
 * Runs each /k admin subcommand the way an op would type it in chat, then checks the result
 * through the plug-in's own objects and the lines the player received. Every test starts on a
 * fresh server with one opped player, Alice, who is king of Alpha, so each command acts on that
 * kingdom. Most checks pair a valid call that changes a value with a bad one: a bad number, an
 * unknown action or a missing kingdom. The bad call must send its error text and leave the earlier
 * value in place.
 */
package org.renvaro.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.renvaro.ServerTest;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.constants.land.location.SimpleChunkLocation;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.managers.Masswar;
import org.renvaro.services.ServiceVault;

/**
 * The admin commands, typed by an op.
 */
class AdminTest extends ServerTest {
    /**
     * Both fields are set again before each test by kingdom() below.
     */
    private Player alice;
    private Kingdom alpha;

    @BeforeEach
    void kingdom() {
        alice = server.join("Alice");
        // Opped before any command is typed, so every admin call below goes out with op rights.
        server.op("Alice");
        // Making the kingdom with Alice's id makes her its king, which ApiTest checks.
        alpha = new Kingdom(alice.getUniqueId(), "Alpha");
    }

    /**
     * Goes through chat as a full /k admin command, the same path a player's typed line takes.
     */
    private void admin(String args) {
        chat(alice, "/k admin " + args);
    }

    @Test
    void settersChangeKingdomValues() {
        admin("bank Alpha 50");
        // Applied on top of the 50 set just before: 50 - 5 = 45, and the reply prints the bank as
        // a double, 45.0.
        admin("bank Alpha remove 5");
        assertEquals(45, alpha.getBank());
        assertTrue(received(alice, "The bank of Alpha is now 45.0."));
        admin("bank Alpha x");
        assertTrue(received(alice, "x is not a valid number."));
        admin("resourcepoints Alpha set 10");
        // The unknown action foo is refused, so the earlier set to 10 still holds in the next
        // check.
        admin("resourcepoints Alpha foo 3");
        assertEquals(10, alpha.getResourcePoints());
        assertTrue(received(alice, "Unknown action foo."));
        admin("maxlandmodifier Alpha 5");
        assertEquals(5, alpha.getMaxLandsModifier());
        admin("maxlandmodifier Nope 5");
        assertTrue(received(alice, "Could not find that kingdom."));
        admin("shield Alpha 2");
        assertTrue(received(alice, "The shield of Alpha now lasts"));
        // The argument counts hours and the kingdom stores milliseconds: 2 × 3,600,000 =
        // 7,200,000.
        assertEquals(2 * 3600_000, alpha.getShieldTime());
        admin("shield Alpha zz");
        assertTrue(received(alice, "zz is not a valid time."));
    }

    @Test
    void claimsAndMembers() {
        Player bob = server.join("Bob");
        admin("claim Nope");
        assertTrue(received(alice, "Could not find that kingdom."));
        admin("claim Alpha");
        // The claim's action bar message reaches the player as a received line tagged [actionbar].
        assertTrue(received(alice, "[actionbar] Land of Alpha"));
        SimpleChunkLocation chunk = SimpleChunkLocation.of(alice.getLocation());
        assertEquals(alpha, chunk.getLand().getKingdom());
        // Unclaims the chunk the player stands in, so the second call finds that land already
        // free.
        admin("unclaim");
        assertTrue(alpha.getLands().isEmpty());
        admin("unclaim");
        assertTrue(received(alice, "This land is not claimed."));

        admin("join Bob Alpha");
        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(bob);
        assertEquals(alpha, kp.getKingdom());
        admin("rank Bob officer");
        assertEquals("officer", kp.getRank().getNode());
        admin("kick Bob");
        assertFalse(kp.hasKingdom());
        // Bob is no longer a member after the kick, yet the test still expects him to get the
        // disband message.
        admin("disband Alpha");
        assertNull(Kingdom.getKingdom("Alpha"));
        assertTrue(received(bob, "Alice disbanded the kingdom Alpha."));
    }

    @Test
    void modesAndNexus() {
        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(alice);
        // Each toggle flips admin mode, so the second one turns it off again, while spy stays on
        // as a separate flag.
        admin("toggle");
        admin("spy");
        assertTrue(kp.isAdmin() && kp.isSpy());
        admin("toggle");
        assertFalse(kp.isAdmin());

        admin("nexus Alpha tp");
        assertTrue(received(alice, "Alpha has no nexus."));
        // Puts the nexus in place directly so that tp has a target; block x 40 then confirms the
        // move.
        alpha.setNexus(new SimpleLocation(alice.getWorld().getName(), 40, 70, 40));
        admin("nexus Alpha tp");
        assertEquals(40, alice.getLocation().getBlockX());
        admin("debug");
        // printed only matches lines starting with [console], so this checks that debug writes to
        // the console and not to the player.
        assertTrue(printed("true unloaded chunk"));
        admin("nexus Alpha");
        // Without tp, the command opens the nexus GUI, which the server logs as a "[Alice gui]"
        // line; admin mode stays off.
        assertTrue(output.contains("[Alice gui] Alpha's nexus"));
        assertFalse(kp.isAdmin());
    }

    @Test
    void evaluateSoundAndHolograms() {
        admin("evaluate 1 + 2 * 3");
        // Precedence holds: 2 * 3 is worked out first, then 1 + 6 = 7, printed as a double.
        assertTrue(received(alice, "1 + 2 * 3 = 7.0"));
        admin("evaluate 1 +");
        assertTrue(received(alice, "Could not evaluate 1 +"));
        admin("sound BLOCK_NOTE_BLOCK_PLING");
        assertTrue(received(alice, "Playing the sound."));
        admin("sound");
        assertTrue(received(alice, "Usage: /k admin sound"));

        // Both stands are 2 blocks away, inside the radius of 5, but only the invisible marker
        // stand counts as a hologram, so one is removed and the visible one stays.
        Location near = alice.getLocation().add(2, 0, 0);
        ArmorStand hologram = (ArmorStand) alice.getWorld().spawnEntity(near, EntityType.ARMOR_STAND);
        hologram.setVisible(false);
        hologram.setMarker(true);
        ArmorStand visible = (ArmorStand) alice.getWorld().spawnEntity(near, EntityType.ARMOR_STAND);
        admin("hologram 5");
        assertTrue(received(alice, "Removed 1 holograms."));
        assertTrue(!hologram.isValid() && visible.isValid());
        admin("hologram");
        assertTrue(received(alice, "Usage: /k admin hologram"));
    }

    @Test
    void masswarAndDailyChecks() {
        // The taxes first: ticking half an hour may reach the daily run's time of day.
        ServiceVault.deposit(alice, 1000);
        // The player pays a tax of 10, leaving 1000 - 10 = 990, and the kingdom then pays its own
        // tax of 10, so the bank ends at 0.
        admin("dailychecks");
        assertEquals(990, ServiceVault.getMoney(alice));
        assertTrue(received(alice, "You paid your kingdom a tax of 10"));
        assertTrue(received(alice, "Your kingdom paid its tax of 10"));
        assertEquals(0, alpha.getBank());
        admin("dailychecks");
        assertTrue(received(alice, "Your kingdom couldn't pay its tax of 10"));
        // The bank is a double, so it is compared to 9.9 within 1e-9.
        assertEquals(9.9, alpha.getBank(), 1e-9);
        admin("masswar start");
        // Bob joins after the war has started and is expected to be added to its players on
        // joining.
        Player bob = server.join("Bob");
        assertTrue(Masswar.progress.getPlayers().contains(bob));
        admin("masswar start");
        assertTrue(received(alice, "A mass war is already running."));
        // At 20 ticks a second, 20*60 is one minute, and progress must still be below 1 then.
        server.tick(20 * 60);
        assertTrue(Masswar.progress.getProgress() < 1);
        // Twenty-nine more minutes makes thirty in all, and by then the war has ended and told its
        // players.
        server.tick(20 * 60 * 29);
        assertTrue(received(bob, "The mass war ended.") && !Masswar.isRunning());
        admin("masswar end");
        assertTrue(received(alice, "No mass war is running."));
        admin("masswar foo");
        assertTrue(received(alice, "Usage: /k admin masswar <start|end>"));
    }

    @Test
    void nationsAndRecords() {
        // Alpha founds the nation, so disbanding it must also clear Alpha's link to it, as the
        // next checks show.
        Nation union = new Nation(alpha, "Union");
        admin("nation bank Union 50");
        admin("nation resourcepoints Union set 5");
        assertEquals(50, union.getBank());
        assertEquals(5, union.getResourcePoints());
        admin("nation bank Nope 5");
        assertTrue(received(alice, "Could not find the nation Nope."));
        admin("nation disband Union");
        assertNull(Nation.getNation("Union"));
        assertFalse(alpha.hasNation());

        admin("claim Alpha");
        // Reports on the chunk the player stands in, which was claimed just before.
        admin("land");
        assertTrue(received(alice, "Kingdom: Alpha"));
        admin("player Alice");
        assertTrue(received(alice, "Rank: King"));
        admin("player Nobody");
        assertTrue(received(alice, "Could not find that player."));
        admin("test");
        assertTrue(received(alice, "The plug-in works."));
        admin("dynmap");
        assertTrue(received(alice, "Dynmap is not on the server."));
    }
}
