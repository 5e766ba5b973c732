/*
 * Checks the start-up report of which other plug-ins were found. It then checks that one chat
 * format's placeholders are filled in separately for each player who receives the message.
 */
package org.renvaro.services;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.renvaro.ServerTest;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.model.KingdomRelation;
import org.renvaro.main.config.KingdomsConfig;

/**
 * The other plug-ins, of which only the Vault stand-in is loaded.
 */
class ServicesTest extends ServerTest {
    @Test
    void startReportAndChatPlaceholders() {
        assertTrue(printed("Found services: Vault"));
        assertTrue(printed("Services not found: PlaceholderAPI, DiscordSRV, dynmap, MythicMobs, LuckPerms, Regionerator"));

        Player alice = server.join("Alice");
        Player bob = server.join("Bob");
        Player zed = server.join("Zed");
        Kingdom alpha = new Kingdom(alice.getUniqueId(), "Alpha");
        Kingdom beta = new Kingdom(bob.getUniqueId(), "Beta");
        alpha.setResourcePoints(42);
        alpha.getRelations().put(beta.getId(), KingdomRelation.ENEMY);
        // Turning on the global channel's format makes chat use the formats.global.default pattern
        // set next. The relation placeholder is resolved against each receiver.
        KingdomsConfig.Chat.CANCEL.getFile().getConfig().set("global-channel.format", true);
        KingdomsConfig.Chat.CANCEL.getFile().getConfig().set("formats.global.default",
                "[%kingdoms_relation_name%] %kingdoms_name% (%kingdoms_resource_points%): %message%");

        chat(alice, "hello");
        // The same message reaches three viewers: Alice sees her own kingdom, Bob sees Alpha as
        // the enemy set above, and Zed, who has no kingdom, sees it as neutral.
        assertTrue(received(alice, "[Own] Alpha (42): hello"));
        assertTrue(received(bob, "[Enemy] Alpha (42): hello"));
        assertTrue(received(zed, "[Neutral] Alpha (42): hello"));
        assertTrue(printed("[] Alpha (42): hello"), "the server's copy, which has no viewer");
    }
}
