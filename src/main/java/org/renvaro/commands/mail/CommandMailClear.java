/*
 * Deletes every mail of the sender's kingdom. Only a player whose rank is king may run it, and the
 * reply reports how many mails were removed.
 */
package org.renvaro.commands.mail;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.model.KingdomMail;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandMailClear extends KingdomsCommand {
    public CommandMailClear(KingdomsCommand mail) {
        super("clear", mail, KingdomsLang.COMMAND_MAIL_CLEAR_DESCRIPTION);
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
        if (!kp.getRank().isKing()) {
            KingdomsLang.COMMAND_KING_ONLY_KING.sendMessage(player);
            return;
        }

        Kingdom k = kp.getKingdom();
        List<KingdomMail> mails = k.getMails();
        // This is sent before the list is cleared so that %mails% holds the removed count, e.g. 3
        // mails report 3. An empty mailbox still replies with 0.
        KingdomsLang.COMMAND_MAIL_CLEAR.sendMessage(player,
                "%mails%", mails.size()
        );

        mails.clear();
        // Read lists hold mail ids, so each member's list is emptied to match the now-empty
        // mailbox.
        for (KingdomPlayer member : k.getKingdomPlayers()) member.getReadMails().clear();
    }
}
