/*
 * Checks who receives a chat line on each channel, with six players spread over four kingdoms and
 * one player without a kingdom. kingdoms() sets up the relations by typing the ally and truce
 * commands from both sides, and say() switches a player's channel before chatting. assertReached
 * checks all six players, so a line that reaches too many players fails just as one that reaches
 * too few. The second test edits chat.yml first, which restarts the server, and only then lets the
 * players join.
 */
package org.renvaro.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.renvaro.ServerTest;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.constants.player.KingdomsChatChannel;

/**
 * Chat channels: the kingdom, ally and truce channels' recipients, spies, ranged channels,
 * the global format and tagging.
 */
class ChatTest extends ServerTest {
    /**
     * Set only by kingdoms(), which each test calls itself, so the players join after any restart
     * caused by edit.
     */
    private Player alice, ann, bob, carol, ned, dave;
    private Kingdom alpha, gamma;

    /** Alpha (Alice, Ann) is allied with Beta (Bob) and has a truce with Gamma (Carol); Delta (Ned) is neutral; Dave has no kingdom. */
    private void kingdoms() {
        alice = server.join("Alice");
        ann = server.join("Ann");
        bob = server.join("Bob");
        carol = server.join("Carol");
        ned = server.join("Ned");
        dave = server.join("Dave");
        alpha = new Kingdom(alice.getUniqueId(), "Alpha");
        // Ann joins Alpha as an ordinary member, so the channel checks see a member as well as the
        // king.
        KingdomPlayer.getKingdomPlayer(ann).joinKingdom(alpha);
        new Kingdom(bob.getUniqueId(), "Beta");
        gamma = new Kingdom(carol.getUniqueId(), "Gamma");
        new Kingdom(ned.getUniqueId(), "Delta");
        // Each relation is typed by both kings: the first line sends the request and the second
        // accepts it.
        chat(alice, "/k ally Beta");
        chat(bob, "/k ally Alpha");
        chat(alice, "/k truce Gamma");
        chat(carol, "/k truce Alpha");
    }

    private void say(Player player, KingdomsChatChannel channel, String text) {
        KingdomPlayer.getKingdomPlayer(player).setChatChannel(channel);
        chat(player, text);
    }

    private void assertReached(String text, Player... expected) {
        for (Player player : new Player[]{alice, ann, bob, carol, ned, dave}) {
            boolean shouldGet = false;
            // True only when this player is among the expected ones, compared by reference.
            for (Player e : expected) shouldGet |= e == player;
            assertEquals(shouldGet, received(player, text), player.getName() + ": " + text);
        }
    }

    @Test
    void privateChannelsReachTheirRelationsAndSpies() {
        kingdoms();
        server.op("Dave");
        // Dave has no kingdom, so he can see the private channels only as a spy.
        chat(dave, "/k admin spy");

        say(ann, KingdomsChatChannel.KINGDOM, "kingdom news");
        assertReached("[Kingdom] kingdom news", alice, ann);
        // Ann's channel is still KINGDOM, so a plain line goes there too; the % checks that a line
        // with a format sign is sent as typed and also reaches the console.
        chat(ann, "100% sure");
        assertReached("[Kingdom] 100% sure", alice, ann);
        assertTrue(printed("[Kingdom] 100% sure"));
        // Spies get the same line tagged [Spy] instead of the channel's tag.
        assertTrue(received(dave, "[Spy] kingdom news"));
        say(ned, KingdomsChatChannel.KINGDOM, "delta news");
        assertReached("[Kingdom] delta news", ned);
        say(alice, KingdomsChatChannel.ALLY, "ally news");
        // The ally channel reaches Alpha and its ally Beta; the truce channel below adds Gamma,
        // but never neutral Delta or Dave.
        assertReached("[Ally] ally news", alice, ann, bob);
        say(alice, KingdomsChatChannel.TRUCE, "truce news");
        assertReached("[Truce] truce news", alice, ann, bob, carol);

        // Once Gamma joins a nation founded by Alpha, the nation channel reaches both kingdoms but
        // not Beta, an ally outside the nation.
        gamma.joinNation(new Nation(alpha, "Union"));
        say(carol, KingdomsChatChannel.NATION, "nation news");
        assertReached("[Nation] nation news", alice, ann, carol);

        // Ann is kicked with an extra word after her name; she must fall back to the GLOBAL
        // channel, with no listener error printed.
        chat(dave, "/k admin kick Ann x");
        chat(ann, "back to global");
        assertEquals(KingdomsChatChannel.GLOBAL, KingdomPlayer.getKingdomPlayer(ann).getChatChannel());
        assertFalse(printed("Could not pass event"));
    }

    @Test
    void rangedChannelsGlobalFormatAndTags() throws IOException {
        // Four pairs of old and new text: the global format is turned on, ranged chat is limited
        // to the KINGDOM channel within 20 blocks, and the mention tag becomes <%tag%>. edit
        // restarts the server, so kingdoms() runs after it.
        edit("chat.yml", "  format: false", "  format: true", "channels: []", "channels: [KINGDOM]", "radius: 100", "radius: 20",
                "tagged: \"&6&l%tag%\"", "tagged: \"<%tag%>\"");
        kingdoms();
        Location far = new Location(server.getWorld("world"), 200, 64, 200);
        // Moved to 200, 200, far past the 20-block radius, so Ann misses her own kingdom's line.
        server.move(ann, far);
        server.move(ned, far);
        say(alice, KingdomsChatChannel.KINGDOM, "near only");
        assertReached("near only", alice);

        chat(bob, "hello @Alice and @Nobody");
        // Global lines carry the sender's kingdom in brackets. Only the mentioned player sees
        // @Alice in the new tag style, and the unknown @Nobody stays plain.
        assertReached("[Beta] hello", alice, ann, bob, carol, ned, dave);
        assertTrue(received(alice, "[Beta] hello <@Alice> and @Nobody"));
        assertTrue(received(ann, "[Beta] hello @Alice and @Nobody"));
        chat(dave, "no kingdom");
        // A player with no kingdom gets no bracketed prefix.
        assertTrue(received(alice, "no kingdom") && !received(alice, "[Beta] no kingdom"));
        // The mention's action bar and sound come one tick after the line; the cast gives access
        // to the sounds played to each player.
        server.tick(1);
        assertTrue(received(alice, "[actionbar] Bob mentioned you"));
        assertTrue(((CraftPlayer) alice).getSounds().contains(Sound.ENTITY_EXPERIENCE_ORB_PICKUP));
        assertFalse(((CraftPlayer) ann).getSounds().contains(Sound.ENTITY_EXPERIENCE_ORB_PICKUP));
    }
}
