/*
 * Runs the /k commands by chat or console against kingdoms built directly in code, and checks both
 * the replies and the kingdom state they leave. Most tests first call kingdoms for three online
 * players in two kingdoms plus one player with none. They then go through a command's usage
 * errors, permission refusals and bad input before its successful case, so later assertions on
 * names, banks, ranks and points also cover the refused attempts. Balances go through VaultPlugin,
 * and config values are set on the live configuration just before the command that reads them.
 */
package org.renvaro.kingdom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.renvaro.ServerTest;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.constants.kingdom.model.KingdomRelation;
import org.renvaro.constants.land.structures.StructureRegistry;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.Kingdoms;

import standin.vault.VaultPlugin;

/**
 * The kingdom commands, on kingdoms made by {@code new Kingdom(...)}.
 */
class KingdomTest extends ServerTest {
    /**
     * Filled by kingdoms; only the tests that call it use these.
     */
    private Player alice, bob, carol, zed;
    private Kingdom alpha, beta;

    /** Alpha (king Alice, member Carol), Beta (king Bob), and Zed with no kingdom. */
    private void kingdoms() {
        // Each test that needs these calls this itself; the updates test joins its own player
        // instead.
        alice = server.join("Alice");
        bob = server.join("Bob");
        carol = server.join("Carol");
        zed = server.join("Zed");
        alpha = new Kingdom(alice.getUniqueId(), "Alpha");
        beta = new Kingdom(bob.getUniqueId(), "Beta");
        KingdomPlayer.getKingdomPlayer(carol).joinKingdom(alpha);
    }

    @Test
    void showEachForm() {
        kingdoms();
        // Alpha gets one relation to Beta and one to a random id that names no kingdom; after /k
        // show only the Beta relation is left.
        alpha.getRelations().put(beta.getId(), KingdomRelation.ALLY);
        alpha.getRelations().put(UUID.randomUUID(), KingdomRelation.ENEMY);
        chat(alice, "/k show");
        assertTrue(received(alice, "Bank: 0.0"));
        // The order of members in the line is not fixed, so either order matches; the line ends in
        // a space.
        assertTrue(server.received(alice).stream().anyMatch(l -> l.matches("Members: (Alice Carol|Carol Alice) ")));
        assertTrue(received(alice, "Allies: Beta"));
        assertEquals(1, alpha.getRelations().size(), "a relation to a kingdom that is gone is dropped");
        // A player's name resolves to that player's kingdom, shown in the public layout without
        // the bank; #player with Carol's own name gives her own kingdom and the admin layout.
        chat(carol, "/k show Bob");
        assertTrue(received(carol, "King: Bob"));
        assertFalse(received(carol, "Bank:"), "the admin layout is for the own kingdom");
        chat(carol, "/k show #player Carol");
        assertTrue(received(carol, "Bank:"));

        // For a player with no kingdom, no argument, an unknown name, a #kingdom lookup and a
        // #player lookup each give their own answer; #kingdom with no name, and the console with
        // no arguments, get the usage.
        chat(zed, "/k show");
        assertTrue(received(zed, "You're not in a kingdom."));
        chat(zed, "/k show Nowhere");
        assertTrue(received(zed, "Could not find a player or kingdom named Nowhere."));
        chat(zed, "/k show #kingdom Beta");
        assertTrue(received(zed, "King: Bob"));
        chat(zed, "/k show #kingdom Nowhere");
        assertTrue(received(zed, "Could not find that kingdom."));
        chat(zed, "/k show #player Zed");
        assertTrue(received(zed, "Zed is not in a kingdom."));
        chat(zed, "/k show #kingdom");
        assertTrue(received(zed, "Usage: /k show"));
        console("k show");
        assertTrue(printed("Usage: /k show"));
    }

    @Test
    void topPagesWithoutPacifists() {
        kingdoms();
        // Scores are 5 for Alpha, 9 for Beta and 20 for the pacifist Gamma, which would lead the
        // list if it were shown.
        Kingdom gamma = new Kingdom(zed.getUniqueId(), "Gamma");
        alpha.addResourcePoints(5);
        beta.addResourcePoints(9);
        gamma.addResourcePoints(20);
        gamma.setPacifist(true);
        Kingdoms.get().getConfig().set("top.kingdoms.show-pacifists", false);

        chat(alice, "/k top");
        await(() -> received(alice, "Page 1"));
        List<String> lines = server.received(alice);
        assertTrue(lines.indexOf("1. Beta - 9.0") < lines.indexOf("2. Alpha - 5.0"), lines.toString());
        assertFalse(received(alice, "Gamma"));
        chat(alice, "/k top 2");
        await(() -> received(alice, "There are no more kingdoms on page 2."));
        chat(alice, "/k top 0");
        await(() -> received(alice, "There's no page 0."));
        // With one kingdom per page, page 2 must show Alpha at rank 2. If Gamma were dropped only
        // after paging, page 1 would be empty and page 2 would show Beta at rank 2. So two "2.
        // Alpha" lines, one from the first /k top and one now, show that pacifists are left out
        // before the pages are cut.
        Kingdoms.get().getConfig().set("top.kingdoms.amount", 1);
        chat(alice, "/k top 2");
        await(() -> received(alice, "Page 2 -"));
        assertEquals(2, server.received(alice).stream().filter("2. Alpha - 5.0"::equals).count(), "pacifists hidden before paging");
    }

    @Test
    void renameAndTagByTheRulesAndFromTheBank() {
        kingdoms();
        // Renaming takes 100 from the kingdom bank and a tag 10.
        Kingdoms.get().getConfig().set("economy.costs.rename.kingdom", 100);
        Kingdoms.get().getConfig().set("economy.costs.tag.kingdom", 10);
        chat(alice, "/k rename");
        assertTrue(received(alice, "Usage: /k rename <name>"));
        chat(carol, "/k rename Carolia");
        assertTrue(received(carol, "You don't have permission to change your kingdom's name or tag."));
        // Bad names are refused in turn: too short, already taken, and containing a symbol such as
        // $. A valid name is then refused by the empty bank, and the name stays.
        chat(alice, "/k rename A");
        assertTrue(received(alice, "The name must be 3 to 16 characters long."));
        chat(alice, "/k rename Beta");
        assertTrue(received(alice, "The name is already used by Beta."));
        chat(alice, "/k rename Al$pha");
        assertTrue(received(alice, "The name can't contain symbols."));
        chat(alice, "/k rename Northwind");
        assertTrue(received(alice, "Renaming costs 100.0 from the kingdom bank."));
        assertEquals("Alpha", alpha.getName());

        // 150 covers one tag and one rename: 150 - 10 - 100 = 40, the bank asserted at the end.
        alpha.setBank(150);
        chat(alice, "/k tag");
        assertTrue(received(alice, "Usage: /k tag <tag>"));
        chat(alice, "/k tag N");
        assertTrue(received(alice, "The tag must be 2 to 6 characters long."));
        // The first tag sets NW and starts a cooldown, so NX right after it is refused.
        chat(alice, "/k tag NW");
        chat(alice, "/k tag NX");
        assertTrue(received(alice, "Your kingdom's tag can be changed again in"));
        assertEquals("NW", alpha.getTag());
        chat(alice, "/k rename Northwind");
        // After a rename the new name finds the kingdom and the old one doesn't; a second rename
        // is held back by its own cooldown.
        assertTrue(received(carol, "The kingdom is now called Northwind."));
        assertEquals(alpha, Kingdom.getKingdom("Northwind"));
        assertNull(Kingdom.getKingdom("Alpha"));
        chat(alice, "/k rename Southwind");
        assertTrue(received(alice, "Your kingdom can be renamed again in"));
        assertEquals("Northwind", alpha.getName());
        assertEquals(40, alpha.getBank());
    }

    @Test
    void tradableAndSell() {
        kingdoms();
        server.give(alice, Material.DIAMOND, 3);
        // Lists the tradable items with their worth; three diamonds at 20 each come to 60.
        chat(alice, "/k tradable");
        assertTrue(received(alice, "EMERALD: 25"));
        assertTrue(received(alice, "Your item: 3 worth 20 each, 60 in total."));
        // A diamond in hand is not a kingdom item.
        chat(alice, "/k sell");
        assertTrue(received(alice, "You can only sell kingdom items."));
        chat(zed, "/k sell");
        assertTrue(received(zed, "You're not in a kingdom."));

        // A stack of two extractor items built for Alpha sells for 20 resource points in all and
        // leaves the hand empty.
        alice.getInventory().setItemInMainHand(StructureRegistry.getType("extractor").buildItem(alpha));
        alice.getInventory().getItemInMainHand().setAmount(2);
        chat(alice, "/k sell");
        assertTrue(received(alice, "Sold 2x Extractor"));
        assertEquals(20, alpha.getResourcePoints());
        assertEquals(Material.AIR, alice.getInventory().getItemInMainHand().getType());
    }

    @Test
    void resourcePointsAgainstVault() {
        kingdoms();
        Nation union = new Nation(alpha, "Union");
        // Alice starts with 500 and a point is worth 10. Depositing 255 buys 25 points for 250 and
        // keeps the other 5, leaving 250. Withdrawing 10 points pays back 100, giving 350 and
        // leaving Alpha 15 points.
        VaultPlugin.setBalance(alice, 500);
        chat(alice, "/k resourcepoints deposit");
        assertTrue(received(alice, "Usage: /k resourcepoints"));
        chat(alice, "/k resourcepoints deposit abc");
        assertTrue(received(alice, "abc is not a valid number."));
        // 1000 is more than the balance, and 5 is less than the worth of one point.
        chat(alice, "/k resourcepoints deposit 1000");
        assertTrue(received(alice, "You don't have 1000.0."));
        chat(alice, "/k resourcepoints deposit 5");
        assertTrue(received(alice, "A resource point is worth 10.0, so you need at least 10.0."));
        chat(alice, "/k resourcepoints deposit 255");
        assertTrue(received(alice, "Deposited 250.0 for 25 resource points. Your balance is 250.0."));
        assertEquals(25, alpha.getResourcePoints());
        chat(alice, "/k resourcepoints withdraw 100");
        assertTrue(received(alice, "There are not 100 resource points."));
        chat(alice, "/k resourcepoints withdraw 10");
        assertTrue(received(alice, "Your balance is 350.0."));
        // Carol may not withdraw, and trade is not a transaction type.
        chat(carol, "/k resourcepoints withdraw 1");
        assertTrue(received(carol, "You don't have permission to withdraw from the bank."));
        chat(alice, "/k resourcepoints trade 1");
        assertTrue(received(alice, "Unknown transaction trade."));

        // Moving 8 points to the nation leaves Alpha 7 and Union 8; moving 3 back gives Union 5
        // and Alpha 10.
        chat(alice, "/k resourcepoints transfer nation 8");
        chat(alice, "/k resourcepoints transfer kingdom 3");
        assertEquals(5, union.getResourcePoints());
        assertEquals(10, alpha.getResourcePoints());
        chat(bob, "/k resourcepoints transfer nation 1");
        assertTrue(received(bob, "Your kingdom is not in a nation."));
    }

    @Test
    void relationsRequestAcceptEnemyRevoke() {
        kingdoms();
        Player gina = server.join("Gina");
        Kingdom gamma = new Kingdom(gina.getUniqueId(), "Gamma");
        // Each relation command without a kingdom name answers with its usage.
        for (String command : new String[]{"ally", "truce", "enemy", "revoke"}) {
            chat(alice, "/k " + command);
            assertTrue(received(alice, "Usage: /k " + command + " <kingdom>"), command);
        }
        chat(alice, "/k ally Nowhere");
        assertTrue(received(alice, "Could not find the kingdom Nowhere."));
        chat(carol, "/k ally Beta");
        assertTrue(received(carol, "You don't have permission to manage your kingdom's alliances."));

        // Alpha asks Beta for an alliance and Gamma asks Beta for a truce. Bob answering Alpha
        // with a truce is refused because the request was for Ally, and /k relations lists both
        // pending requests.
        chat(alice, "/k ally Beta");
        chat(gina, "/k truce Beta");
        chat(bob, "/k truce Alpha");
        assertTrue(received(bob, "Alpha requested a Ally relation, not a truce."));
        chat(bob, "/k relations");
        assertTrue(received(bob, "Alpha requests the relation: Ally"));
        assertTrue(received(bob, "Gamma requests the relation: Truce"));
        // Answering with the relation that was asked for accepts it and tells Alpha's members.
        chat(bob, "/k ally Alpha");
        assertTrue(received(carol, "Your kingdom is now allied with Beta."));
        assertEquals(KingdomRelation.ALLY, beta.getRelationWith(alpha));
        // Carol lacks the permission, so the alliance stays.
        chat(carol, "/k revoke Beta");
        assertEquals(KingdomRelation.ALLY, beta.getRelationWith(alpha), "a member without the permission revokes nothing");
        // Only the truce matches Gamma's request, and the relation that results is a truce.
        chat(bob, "/k ally Gamma");
        chat(bob, "/k truce Gamma");
        assertEquals(KingdomRelation.TRUCE, gamma.getRelationWith(beta));
        chat(alice, "/k relations");
        assertTrue(received(alice, "Your kingdom has no relation requests."));

        // Declaring an enemy takes effect at once, without a request.
        chat(alice, "/k enemy Gamma");
        assertEquals(KingdomRelation.ENEMY, gamma.getRelationWith(alpha));
        // Revoking clears Alpha's side. For Beta it also clears Beta's side and tells Bob, but
        // Gamma keeps its own enemy relation.
        chat(alice, "/k revoke Gamma");
        chat(alice, "/k revoke Beta");
        assertTrue(received(bob, "Alpha is now neutral to your kingdom."));
        assertTrue(alpha.getRelations().isEmpty());
        assertNull(beta.getRelations().get(alpha.getId()));
        assertEquals(KingdomRelation.ENEMY, gamma.getRelationWith(alpha), "an enemy stays one on the other side");
        // A second revoke finds nothing to remove.
        chat(alice, "/k revoke Beta");
        assertTrue(received(alice, "Your kingdom has no relation with Beta."));
    }

    @Test
    void promoteDemoteAndKing() {
        kingdoms();
        // Each rank command without a player name answers with its usage.
        for (String command : new String[]{"promote", "demote", "king"}) {
            chat(alice, "/k " + command);
            assertTrue(received(alice, "Usage: /k " + command + " <player>"), command);
        }
        // Bob is in Beta, so he can't be promoted in Alpha; Carol has no permission to manage
        // ranks.
        chat(alice, "/k promote Bob");
        assertTrue(received(alice, "Bob is not in your kingdom."));
        chat(carol, "/k demote Alice");
        assertTrue(received(carol, "You don't have permission to manage ranks."));

        // One promote lifts Carol to Officer. The rank above that belongs to the king, so a second
        // promote is refused. The first demote returns her to the lowest rank, so the second is
        // refused.
        chat(alice, "/k promote Carol");
        assertTrue(received(carol, "Carol was promoted to Officer."));
        chat(alice, "/k promote Carol");
        assertTrue(received(alice, "Only the king can have that rank."));
        chat(alice, "/k demote Carol");
        chat(alice, "/k demote Carol");
        assertTrue(received(alice, "That player already has the lowest rank."));

        // Only the king may pass on the crown, and not to himself. The handover updates the
        // kingdom's king id and both players' ranks.
        chat(carol, "/k king Carol");
        assertTrue(received(carol, "Only the king can do that."));
        chat(alice, "/k king Alice");
        assertTrue(received(alice, "You're already the king."));
        chat(alice, "/k king Carol");
        assertTrue(received(carol, "Alice gave the crown to Carol, now King."));
        assertFalse(received(bob, "gave the crown"), "announced to the kingdom only");
        assertEquals(carol.getUniqueId(), alpha.getKingId());
        assertTrue(KingdomPlayer.getKingdomPlayer(carol).getRank().isKing());
        assertFalse(KingdomPlayer.getKingdomPlayer(alice).getRank().isKing());
    }

    @Test
    void updatesFailOfflineAndForceUnloads() throws InterruptedException {
        // A player without the permission is refused; the console below is not.
        Player alice = server.join("Alice");
        chat(alice, "/k updates");
        assertTrue(received(alice, "You don't have permission to do that."));

        ProxySelector original = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            // A failed check reports both the failure and that no update was found.
            console("k updates");
            await(() -> printed("No updates found"));
            assertTrue(printed("Failed to check for updates"));
            // A forced update whose download fails unloads the plug-in.
            console("k updates force");
            await(() -> printed("Failed to download the plugin"));
            // The unload waits for the main thread's next tick.
            Thread.sleep(200);
            assertTrue(Kingdoms.get().isEnabled());
            server.tick(1);
            assertFalse(Kingdoms.get().isEnabled());
        } finally {
            ProxySelector.setDefault(original);
        }
    }
}
