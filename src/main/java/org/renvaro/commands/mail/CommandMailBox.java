/*
 * Opens a mailbox GUI for a kingdom member with one item per kingdom mail, in mail order. Each
 * item is styled from the read-mails or mails template, depending on whether that mail's id is in
 * the player's own read list.
 */
package org.renvaro.commands.mail;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.constants.kingdom.model.KingdomMail;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.gui.GUIOption;
import org.renvaro.gui.GUIParser;
import org.renvaro.gui.InteractiveGUI;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.TimeFormatter;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandMailBox extends KingdomsCommand {

    public CommandMailBox(KingdomsCommand mail) {
        super("box", mail, KingdomsLang.COMMAND_MAIL_BOX_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender p, @NonNull String[] values) {
        if (!(p instanceof Player)) {
            KingdomsLang.PLAYERS_ONLY.sendConsoleMessage();
            return;
        }

        Player player = (Player) p;
        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(player);

        if (!kp.hasKingdom()) {
            KingdomsLang.NO_KINGDOM_DEFAULT.sendMessage(player);
            return;
        }

        InteractiveGUI gui = GUIParser.parseOption(player, "mailbox");
        // A null GUI ends the command without any message to the player.
        if (gui == null) return;

        // One iterator from the mails option supplies slots for read and unread items alike, so
        // both kinds fill a single slot sequence.
        GUIOption.SlotIterator slots = gui.getHoldingOption("mails").getSlotIterator();
        for (KingdomMail mail : kp.getKingdom().getMails()) {
            GUIOption option = gui.getHoldingOption(kp.getReadMails().contains(mail.getId()) ? "read-mails" : "mails");
            // The template is cloned so that placeholder values written into the copy do not
            // change it for the next mail.
            ItemStack item = option.getItem().clone();
            // %time% is the time elapsed since sending, e.g. a mail sent at 1,000 ms and shown at
            // 61,000 ms formats a 60,000 ms span.
            GUIOption.defineVariables(item, Bukkit.getOfflinePlayer(mail.getSender()), "%message%", mail.getMessage(),
                    "%time%", new TimeFormatter(System.currentTimeMillis() - mail.getSent()).format());
            gui.push(option, item, slots.next(), () -> {});
        }

        gui.push("EXIT", player::closeInventory);
        gui.openInventory(player);
    }
}
