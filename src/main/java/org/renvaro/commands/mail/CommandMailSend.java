/*
 * Adds a mail to the sender's kingdom and announces it to the kingdom's online members. Any member
 * may send, because no rank or permission is checked.
 */
package org.renvaro.commands.mail;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.model.KingdomMail;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.main.locale.MessageHandler;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandMailSend extends KingdomsCommand {
    public CommandMailSend(KingdomsCommand mail) {
        super("send", mail, KingdomsLang.COMMAND_MAIL_SEND_DESCRIPTION);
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

        if (values.length < 1) {
            sendUsage(p, KingdomsLang.COMMAND_MAIL_SEND_USAGE);
            return;
        }

        Kingdom k = kp.getKingdom();
        // All arguments are joined, so a multi-word message is stored whole, and the mail records
        // the sending player.
        k.getMails().add(new KingdomMail(kp, joinArgs(values)));
        String message = joinArgs(values);
        // The text is parsed once with the sender as context, and that same string goes to every
        // recipient.
        String parsed = KingdomsLang.COMMAND_MAIL_SEND.parse(player, "%message%", message);

        for (KingdomPlayer member : k.getKingdomPlayers()) {
            OfflinePlayer of = member.getOfflinePlayer();
            // The cast to Player relies on the isOnline check just before it. Offline members get
            // no notice, but the stored mail still appears in their box.
            if (of.isOnline()) MessageHandler.sendPlayerMessage((Player) of, parsed);
        }
    }
}
