/*
 * Exercises the /k nation subcommands by chat as the kings and members set up by kingdoms(),
 * checking each reply and the resulting Nation and KingdomPlayer state. Every test first calls
 * kingdoms(), directly or through union(), because that call fills the player and kingdom fields
 * the helpers use. Most features have a success test and a refusals test. The refusal tests change
 * values through Kingdoms.get().getConfig() to reach later checks. says() searches only the
 * messages that arrive during its own command, so an earlier reply with the same text can't
 * satisfy it. One test edits a nation's saved JSON while the server is stopped.
 */
package org.renvaro.nation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.renvaro.ServerTest;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.location.SimpleChunkLocation;
import org.renvaro.constants.player.DefaultKingdomPermission;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.Kingdoms;
import org.renvaro.utils.Cooldown;

import standin.vault.VaultPlugin;

/**
 * The nation commands, on kingdoms made by {@code new Kingdom(...)}.
 */
class NationTest extends ServerTest {
    /**
     * Set by kingdoms(); Zed stays outside every kingdom and Erin is a plain member of Avalon.
     */
    private Player alice, bob, carol, dave, erin, zed;
    private Kingdom avalon, brigand, camelot, dover;

    /** Kings Alice (Avalon: land at 0 0, member Erin), Bob, Carol, Dave; Zed has no kingdom. */
    private void kingdoms() {
        alice = server.join("Alice");
        bob = server.join("Bob");
        carol = server.join("Carol");
        dave = server.join("Dave");
        erin = server.join("Erin");
        zed = server.join("Zed");
        avalon = new Kingdom(alice.getUniqueId(), "Avalon");
        brigand = new Kingdom(bob.getUniqueId(), "Brigand");
        camelot = new Kingdom(carol.getUniqueId(), "Camelot");
        dover = new Kingdom(dave.getUniqueId(), "Dover");
        KingdomPlayer.getKingdomPlayer(erin).joinKingdom(avalon);
        // The claimed chunk is the one holding Alice's join location; it must contain 5, 65, 5 for
        // the setspawn check in spawnSetUsedUnset.
        avalon.claim(KingdomPlayer.getKingdomPlayer(alice), SimpleChunkLocation.of(alice.getLocation()));
    }

    /** Union: capital Avalon, with Brigand. */
    private Nation union() {
        kingdoms();
        // Creating the nation by command makes Avalon the capital and Alice its king; Brigand is
        // added with joinNation, skipping the invite flow.
        chat(alice, "/k nation create Union");
        Nation union = Nation.getNation("Union");
        brigand.joinNation(union);
        return union;
    }

    /** The player runs the command and is told the text. */
    private void says(Player player, String command, String text) {
        // Earlier messages are counted so only this command's replies are searched; with 3 old
        // lines, got keeps the lines from index 3 onward.
        int from = server.received(player).size();
        chat(player, command);
        List<String> got = server.received(player);
        got = got.subList(from, got.size());
        // Matching is by substring, and the failure message lists the command and the new lines.
        assertTrue(got.stream().anyMatch(line -> line.contains(text)), command + ": " + got);
    }

    @Test
    void createKickLeaveDisband() {
        Nation union = union();
        assertTrue(received(alice, "Avalon founded the nation Union."));
        assertEquals(avalon.getId(), union.getCapitalId());
        assertTrue(KingdomPlayer.getKingdomPlayer(alice).getNationRank().isKing());
        // Camelot joins directly so there is a kingdom to kick.
        camelot.joinNation(union);

        // Bob is the king of Brigand, not of the capital, so the kick is refused.
        says(bob, "/k nation kick Camelot", "Only the king of the capital can do that.");
        says(alice, "/k nation kick Camelot", "Camelot was kicked out of the nation Union.");
        assertFalse(camelot.hasNation());
        says(bob, "/k nation leave", "Brigand left the nation Union.");
        assertFalse(brigand.hasNation());
        says(alice, "/k nation disband", "Alice disbanded the nation Union.");
        assertNull(Nation.getNation("Union"));
        assertFalse(avalon.hasNation());
        // Disbanding also clears the nation rank node of the former capital's king.
        assertNull(KingdomPlayer.getKingdomPlayer(alice).getNationRankNode());

        // Brigand is both the only kingdom and the capital of Freeland.
        chat(bob, "/k nation create Freeland");
        chat(bob, "/k nation leave");
        assertNull(Nation.getNation("Freeland"), "a capital that leaves disbands its nation");
    }

    @Test
    void createKickLeaveDisbandRefusals() {
        kingdoms();
        // The console is refused before any kingdom check because it is not a player.
        console("k nation create Union");
        assertTrue(printed("Only players can use this command."));
        says(zed, "/k nation create Union", "You're not in a kingdom.");
        says(erin, "/k nation create Union", "Only the king can do that.");
        // Each name below breaks one rule: Un has 2 characters, below the range of 3 to 16; Uni!n
        // has a symbol; Ünion has a non-English letter.
        says(alice, "/k nation create", "Usage: /k nation create <name>");
        says(alice, "/k nation create Un", "must be 3 to 16 characters long");
        says(alice, "/k nation create Uni!n", "can't contain symbols");
        says(alice, "/k nation create Ünion", "can only contain English letters");
        // Union9 is tried only after numbers are turned off in the config.
        Kingdoms.get().getConfig().set("nation-name.allow-numbers", false);
        says(alice, "/k nation create Union9", "can't contain numbers");
        // The blacklist entry is lowercase and Evil is refused; the duplicate check below likewise
        // treats union as Union.
        Kingdoms.get().getConfig().set("nation-name.blacklisted-names", List.of("evil"));
        says(alice, "/k nation create Evil", "That name is not allowed.");
        chat(alice, "/k nation create Union");
        says(bob, "/k nation create union", "That name is already used by another nation.");
        says(alice, "/k nation create Other", "Your kingdom is already in a nation.");
        says(bob, "/k nation disband", "Your kingdom is not in a nation.");
        // Brigand needs a nation before Bob can be told he isn't the capital's king.
        brigand.joinNation(Nation.getNation("Union"));
        says(bob, "/k nation disband", "Only the king of the capital can do that.");
        says(erin, "/k nation leave", "Only the king can do that.");
        // The kick checks in order: the usage without an argument, an unknown name, a kingdom
        // outside the nation, and the capital itself.
        says(alice, "/k nation kick", "Usage: /k nation kick <kingdom>");
        says(alice, "/k nation kick Nowhere", "Could not find that kingdom.");
        says(alice, "/k nation kick Dover", "Dover is not in your nation.");
        says(alice, "/k nation kick Avalon", "The capital can't be kicked out of the nation.");
    }

    @Test
    void inviteAcceptDeclineJoin() throws Exception {
        kingdoms();
        chat(alice, "/k nation create Union");
        // Bob founds a second nation so Camelot can hold invitations from Union and Freeland at
        // once.
        chat(bob, "/k nation create Freeland");
        says(alice, "/k nation invite Camelot", "Invited Camelot to your nation.");
        assertTrue(received(carol, "Alice invited your kingdom to the nation Union."));
        chat(alice, "/k nation invite Dover");
        chat(bob, "/k nation invite Camelot");
        // accept without a name answers with its usage, while Dave's bare decline below picks his
        // single invitation, the one from Union.
        says(carol, "/k nation accept", "Usage: /k nation accept <nation>");
        says(carol, "/k nation decline Freeland", "Declined the invitation of Freeland.");
        // Declining removed the Freeland invitation, so accepting it fails.
        says(carol, "/k nation accept Freeland", "Your kingdom is not invited to Freeland.");
        says(carol, "/k nation accept Nowhere", "Could not find the nation Nowhere.");
        says(carol, "/k nation accept Union", "Camelot joined the nation Union.");
        assertTrue(camelot.isInSameNationAs(avalon));
        says(dave, "/k nation decline", "Declined the invitation of Union.");
        assertTrue(received(alice, "Dover declined the invitation to your nation."));
        says(dave, "/k nation accept", "Your kingdom has no nation invitations.");
        // join works only for a nation that doesn't require invitations, and Union does.
        says(dave, "/k nation join Union", "Union can only be joined by invitation.");
        says(dave, "/k nation join", "Usage: /k nation join <nation>");
        // Erin's kingdom Avalon is already Union's capital.
        says(erin, "/k nation accept", "Your kingdom is already in a nation.");
        says(alice, "/k nation invite", "Usage: /k nation invite <kingdom>");
        says(alice, "/k nation invite Nowhere", "Could not find that kingdom.");
        says(alice, "/k nation invite Camelot", "Camelot is already in a nation.");
        // Union holds Avalon and Camelot, so a limit of 2 leaves no room for Dover.
        Kingdoms.get().getConfig().set("max-members.nations", 2);
        says(alice, "/k nation invite Dover", "Union is full: a nation can have 2 kingdoms.");

        stop();
        // Each nation is saved as a JSON file named by its id under Kingdoms/Nations, and it is on
        // disk once stop() returns.
        File freeland = new File(dataRoot, "Kingdoms/Nations/" + brigand.getNationId() + ".json");
        // Setting requiresInvite to false in the saved file opens Freeland after start() reloads
        // it; the replaced text must match the saved spacing exactly.
        Files.writeString(freeland.toPath(), Files.readString(freeland.toPath()).replace("\"requiresInvite\": true", "\"requiresInvite\": false"));
        start();
        // Dave joins again after the restart before acting.
        dave = server.join("Dave");
        says(dave, "/k nation join Freeland", "Dover joined the nation Freeland.");
    }

    @Test
    void spawnSetUsedUnset() {
        Nation union = union();
        // Block 40, 40 lies in chunk 2 2, outside Avalon's chunk.
        server.move(alice, new Location(alice.getWorld(), 40, 64, 40));
        says(alice, "/k nation setspawn", "The nation's spawn must be in your nation's land.");
        // Block 5, 5 lies in chunk 0 0, Avalon's land, and the reply echoes the block coordinates.
        server.move(alice, new Location(alice.getWorld(), 5, 65, 5));
        says(alice, "/k nation setspawn", "Set the nation's spawn at 5, 65, 5.");
        says(bob, "/k nation setspawn", "Only the king of the capital can do that.");
        // Bob is moved far away first, so a successful teleport leaves him exactly on the home
        // location.
        server.move(bob, new Location(bob.getWorld(), 100, 64, 100));
        says(bob, "/k nation spawn", "Teleported to your nation's spawn.");
        assertEquals(union.getHome(), bob.getLocation());
        // Removing HOME from the lowest nation rank, which Bob holds, blocks his spawn use; the
        // reply reuses the kingdom home text.
        union.getRanks().getLowestRank().getPermissions().remove(DefaultKingdomPermission.HOME);
        says(bob, "/k nation spawn", "You don't have permission to use your kingdom's home.");
        says(alice, "/k nation unsetspawn", "Removed the nation's spawn.");
        says(alice, "/k nation spawn", "Your nation has no spawn.");
        // unsetspawn on a nation without a spawn gets the same reply as spawn.
        says(alice, "/k nation unsetspawn", "Your nation has no spawn.");

        chat(alice, "/k nation setspawn");
        // Unclaiming the chunk that holds the spawn clears the nation's home; null is passed in
        // place of the unclaiming player.
        Land.getLand(alice.getLocation()).unclaim(null);
        assertNull(union.getHome(), "the spawn goes with its land");
    }

    @Test
    void showTopRenameBroadcastBank() throws Exception {
        Nation union = union();
        says(alice, "/k nation show", "Capital: Avalon");
        // The kingdom names may come in either order, each followed by a space, so both orders are
        // accepted.
        assertTrue(server.received(alice).stream().anyMatch(l -> l.matches("Kingdoms: (Avalon Brigand|Brigand Avalon) ")));
        // The console has no kingdom of its own, so it picks the nation with the #nation selector.
        console("k nation show #nation Union");
        assertTrue(printed("Capital: Avalon"));
        chat(dave, "/k nation top");
        // The top reply is checked through await rather than at once, as is every top reply in
        // these tests.
        await(() -> received(dave, "1. Union"));
        says(alice, "/k nation rename Concord", "The nation is now called Concord.");
        assertEquals("Concord", union.getName());
        // The time left is in milliseconds: 3_600_000 ms is one hour, or 3600 seconds.
        assertTrue(Cooldown.getTimeLeft(avalon.getId(), "NATION-RENAME") <= 3_600_000, "the cooldown lasts renaming-cooldown seconds");
        says(alice, "/k nation rename Camelot", "Your nation can be renamed again in");

        says(alice, "/k nation broadcast Hello all", "[Nation] Hello all");
        assertTrue(received(bob, "[Nation] Hello all") && received(erin, "[Nation] Hello all"));
        // Carol's kingdom is outside the nation, so she gets no broadcast.
        assertFalse(received(carol, "[Nation] Hello all"));

        // Bob deposits 30 of his 100 and keeps 70; Alice, who ends with 10 after withdrawing 10,
        // had nothing. The bank holds 30 − 10 = 20.
        VaultPlugin.setBalance(bob, 100);
        says(bob, "/k nation bank deposit 30", "Deposited 30.0 to the nation bank. Your balance is 70.0.");
        says(alice, "/k nation bank withdraw 10", "Withdrew 10.0 from the nation bank. Your balance is 10.0.");
        assertEquals(20, union.getBank());
    }

    @Test
    void showTopRenameBroadcastBankRefusals() throws Exception {
        union();
        // With no argument the console can't name a nation of its own, so it gets the usage.
        console("k nation show");
        assertTrue(printed("Usage: /k nation show"));
        says(zed, "/k nation show", "You're not in a kingdom.");
        says(dave, "/k nation show", "Your kingdom is not in a nation.");
        // Dover exists but has no nation; Nowhere matches neither a player nor a kingdom.
        says(dave, "/k nation show Dover", "That kingdom is not in a nation.");
        says(dave, "/k nation show Nowhere", "Could not find a player or kingdom named Nowhere.");
        says(dave, "/k nation show #nation Nowhere", "Could not find the nation Nowhere.");
        says(dave, "/k nation show #kingdom Nowhere", "Could not find that kingdom.");
        says(dave, "/k nation show #player Ghost", "Could not find that player.");
        says(dave, "/k nation show #player Zed", "Zed is not in a kingdom.");
        // #town is not one of the selectors, so the usage is shown.
        says(dave, "/k nation show #town Dover", "Usage: /k nation show");
        // Page 0 is refused, and page 2 lies past Union, the only nation.
        chat(dave, "/k nation top 0");
        chat(dave, "/k nation top 2");
        await(() -> received(dave, "There's no page 0.") && received(dave, "There are no more nations on page 2."));

        says(zed, "/k nation rename Concord", "You're not in a kingdom.");
        server.op("Zed");
        // Even as op, Zed is refused because nexus open needs a kingdom.
        says(zed, "/k nation nexus open", "You're not in a kingdom.");
        // Bob's Member rank lacks the rename permission; the reply reuses the kingdom rename text.
        says(bob, "/k nation rename Concord", "You don't have permission to change your kingdom's name or tag.");
        says(alice, "/k nation rename", "Usage: /k nation rename <name>");
        Kingdoms.get().getConfig().set("economy.costs.rename.nation", 100);
        // Alice has no balance yet, so a cost of 100 blocks the rename.
        says(alice, "/k nation rename Concord", "Renaming the nation costs 100");

        says(alice, "/k nation broadcast", "Usage: /k nation broadcast <message>");
        says(bob, "/k nation broadcast Hi", "You don't have permission to broadcast to your nation.");
        // The first broadcast starts a cooldown, which refuses the next one.
        chat(alice, "/k nation broadcast Hi");
        says(alice, "/k nation broadcast Again", "You can broadcast again in");

        says(alice, "/k nation bank deposit", "Usage: /k nation bank <deposit|withdraw> <amount>");
        // The amount checks come in this order: not a number, zero, negative, more than the player
        // has.
        says(alice, "/k nation bank deposit lots", "lots is not a valid number.");
        says(alice, "/k nation bank deposit 0", "The amount can't be zero.");
        says(alice, "/k nation bank deposit -5", "The amount can't be negative.");
        says(alice, "/k nation bank deposit 5", "You don't have 5.0.");
        // Only deposit and withdraw are accepted as transactions.
        says(alice, "/k nation bank lend 5", "Unknown transaction lend.");
        says(bob, "/k nation bank withdraw 5", "You don't have permission to withdraw from the bank.");
        // Union's bank is empty in this test.
        says(alice, "/k nation bank withdraw 5", "Your nation doesn't have 5.0.");
        VaultPlugin.setBalance(alice, 100);
        // With the limit at 10, a deposit of 50 into the nation bank is refused.
        Kingdoms.get().getConfig().set("economy.bank.limit.kingdoms", 10);
        says(alice, "/k nation bank deposit 50", "You can't deposit 50.0: the bank limit is 10.0.");
        // Both toggles are tested with an amount Alice can afford, so only the toggle refuses it.
        Kingdoms.get().getConfig().set("economy.bank.deposit", false);
        Kingdoms.get().getConfig().set("economy.bank.withdraw", false);
        says(alice, "/k nation bank deposit 5", "Depositing to the bank is disabled.");
        says(alice, "/k nation bank withdraw 5", "Withdrawing from the bank is disabled.");
    }

    @Test
    void capitalPromoteDemote() {
        Nation union = union();
        // The nation ranks shown are Member, Officer and the king's rank; promote and demote move
        // one step between Member and Officer.
        says(alice, "/k nation promote Bob", "Bob was promoted to Officer in the nation.");
        assertEquals("Officer", KingdomPlayer.getKingdomPlayer(bob).getNationRank().getName());
        says(alice, "/k nation demote Bob", "Bob was demoted from Officer in the nation.");
        assertEquals("Member", KingdomPlayer.getKingdomPlayer(bob).getNationRank().getName());

        // Moving the capital to Brigand passes the king's nation rank from Alice to Bob.
        says(alice, "/k nation capital Brigand", "Alice moved the nation's capital away from Avalon.");
        assertEquals(brigand.getId(), union.getCapitalId());
        assertTrue(KingdomPlayer.getKingdomPlayer(bob).getNationRank().isKing(), "the new capital's king leads the nation");
        assertFalse(KingdomPlayer.getKingdomPlayer(alice).getNationRank().isKing());
    }

    @Test
    void capitalPromoteDemoteRefusals() {
        union();
        // Erin belongs to the capital but is not its king.
        says(erin, "/k nation capital Brigand", "Only the king of the capital can do that.");
        says(alice, "/k nation capital", "Usage: /k nation capital <kingdom>");
        says(alice, "/k nation capital Nowhere", "Could not find that kingdom.");
        says(alice, "/k nation capital Dover", "That kingdom is not in your nation.");

        // Bob, a Member, can't manage ranks.
        says(bob, "/k nation promote Erin", "You don't have permission to manage ranks.");
        says(alice, "/k nation promote", "Usage: /k nation promote <player>");
        says(alice, "/k nation promote Ghost", "Could not find that player.");
        // Zed has no kingdom and Dave's Dover is outside Union; both get the same reply.
        says(alice, "/k nation promote Zed", "Zed is not in your nation.");
        says(alice, "/k nation promote Dave", "Dave is not in your nation.");
        // Erin becomes Officer; promoting her again would reach the king's rank and is refused,
        // and as Officer she still can't promote the king.
        chat(alice, "/k nation promote Erin");
        says(erin, "/k nation promote Alice", "You can't promote Alice.");
        says(alice, "/k nation promote Erin", "Only the king can have that rank.");

        says(alice, "/k nation demote", "Usage: /k nation demote <player>");
        says(alice, "/k nation demote Zed", "Zed is not in your nation.");
        says(erin, "/k nation demote Alice", "You can't demote Alice.");
        // Bob was never promoted, so he still holds Member, the lowest rank.
        says(alice, "/k nation demote Bob", "That player already has the lowest nation rank.");
    }
}
