/*
 * Marks every current kingdom mail as read for the sending player only; other members' read lists
 * are not touched.
 */
package org.renvaro.commands.mail;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.constants.kingdom.model.KingdomMail;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandMailSetAsRead extends KingdomsCommand {
    public CommandMailSetAsRead(KingdomsCommand mail) {
        super("setasread", mail, KingdomsLang.COMMAND_MAIL_SET_AS_READ_DESCRIPTION);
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

        List<KingdomMail> mails = kp.getKingdom().getMails();
        // This replaces the read list rather than adding to it, so the list ends as exactly the
        // ids of the mails now stored. With no mails, it becomes empty.
        kp.setReadMails(mails.stream().map(KingdomMail::getId).collect(Collectors.toList()));
        // %mails% is the total mail count, including mails the player had already read, e.g. 4
        // mails with 1 already read still report 4.
        KingdomsLang.COMMAND_MAIL_SET_AS_READ.sendMessage(player,
                "%mails%", mails.size()
        );
    }
}
