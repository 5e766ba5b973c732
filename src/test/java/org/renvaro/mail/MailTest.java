/*
 * Drives the kingdom mail commands through chat as three players, then checks the replies, the
 * mailbox inventory and the saved state. A player outside any kingdom is refused by all four
 * subcommands. Two members each send a mail, and both mails appear in the mailbox in sending
 * order. Marking mails as read changes only the reader's view. After restart() the mails and Bob's
 * read state remain, only the king may clear, and clearing also empties each member's read list.
 */
package org.renvaro.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.renvaro.ServerTest;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.player.KingdomPlayer;

/**
 * /k mail send|box|clear|setasread and the mailbox GUI.
 */
class MailTest extends ServerTest {

    /**
     * Opens the mailbox by command and reads one slot of the top inventory; a null item means the
     * slot is empty, as checked after clearing.
     */
    private ItemStack mailbox(Player player, int slot) {
        chat(player, "/k mail box");
        return player.getOpenInventory().getTopInventory().getItem(slot);
    }

    @Test
    void membersSendReadAndClearTheirKingdomsMails() {
        Player alice = server.join("Alice"), bob = server.join("Bob"), carol = server.join("Carol");
        Kingdom kingdom = new Kingdom(alice.getUniqueId(), "Alpha");
        KingdomPlayer.getKingdomPlayer(bob).joinKingdom(kingdom);

        // Carol joined no kingdom, so each of the four subcommands gives the same refusal, counted
        // as exactly 4 below.
        for (String command : new String[]{"send hi", "box", "clear", "setasread"}) chat(carol, "/k mail " + command);
        assertEquals(4, server.received(carol).stream().filter("You're not in a kingdom."::equals).count());
        assertFalse(received(alice, "hi"));

        chat(alice, "/k mail send Hello there");
        chat(bob, "/k mail send Second mail");
        assertTrue(received(bob, "[Kingdom mail] Hello there"));
        assertTrue(received(alice, "[Kingdom mail] Second mail"));

        ItemStack first = mailbox(bob, 0);
        assertTrue(received(bob, "Kingdom Mailbox"));
        assertEquals(Material.WRITTEN_BOOK, first.getType());
        assertTrue(first.getItemMeta().getDisplayName().contains("Alice"));
        assertEquals("§fHello there", first.getItemMeta().getLore().get(0));
        assertTrue(mailbox(bob, 1).getItemMeta().getDisplayName().contains("Bob"));

        // Bob has two mails, so the reply counts 2; unread mails show as written books and read
        // ones as plain books.
        chat(bob, "/k mail setasread");
        assertTrue(received(bob, "Marked 2 mails as read."));
        assertEquals(Material.BOOK, mailbox(bob, 0).getType());
        assertEquals(Material.WRITTEN_BOOK, mailbox(alice, 0).getType(), "read by Bob only");

        restart();
        // Players join again after restart(), so the variables are reassigned before use.
        alice = server.join("Alice");
        bob = server.join("Bob");
        assertEquals(Material.BOOK, mailbox(bob, 0).getType(), "mails and their read state are kept");
        assertTrue(mailbox(alice, 1).getItemMeta().getDisplayName().contains("Bob"));
        chat(bob, "/k mail clear");
        assertTrue(received(bob, "Only the king can do that."));
        assertEquals(2, Kingdom.getKingdom("Alpha").getMails().size(), "a member who is not the king clears nothing");
        chat(alice, "/k mail clear");
        assertTrue(received(alice, "Deleted 2 mails."));
        // Clearing removes the mails for every member, so Bob's first slot is empty and his read
        // list holds nothing.
        assertNull(mailbox(bob, 0));
        assertTrue(KingdomPlayer.getKingdomPlayer(bob).getReadMails().isEmpty());
    }
}
