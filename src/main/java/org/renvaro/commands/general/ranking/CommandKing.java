/*
 * Handles the king subcommand, through which the current king hands kingship to another member of
 * the same kingdom. runCommand checks sender type, kingdom membership, king rank, argument count,
 * the target's kingdom and self-targeting in that order, then calls Kingdom.setKing and announces
 * the change. KingdomsConfig.ANNOUNCEMENTS_KING decides whether the announcement reaches every
 * online player plus the console, or only the kingdom's online members.
 */
package org.renvaro.commands.general.ranking;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.commands.TabCompleteManager;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandKing extends KingdomsCommand {
    public CommandKing() {
        super("king", KingdomsLang.COMMAND_KING_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        if (!(sender instanceof Player)) {
            sendPlayersOnly();
            return;
        }
        Player player = (Player) sender;
        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(player);
        if (!kp.hasKingdom()) {
            KingdomsLang.NO_KINGDOM_DEFAULT.sendError(player);
            return;
        }

        if (!kp.getRank().isKing()) {
            KingdomsLang.COMMAND_KING_ONLY_KING.sendError(player);
            return;
        }

        if (args.length < 1) {
            KingdomsLang.COMMAND_KING_USAGE.sendError(player);
            return;
        }

        OfflinePlayer king = getPlayer(sender, args[0]);
        if (king == null) return;

        KingdomPlayer kingdomPlayer = KingdomPlayer.getKingdomPlayer(king);
        // Membership is checked by comparing kingdom ids, and hasKingdom is tested first so
        // getKingdomId is only compared for players that have a kingdom.
        if (!kingdomPlayer.hasKingdom() || !kingdomPlayer.getKingdomId().equals(kp.getKingdomId())) {
            KingdomsLang.COMMAND_KING_NOT_IN_KINGDOM.sendError(player, "%king%", king.getName());
            return;
        }

        // This check runs after the kingdom check, so naming oneself passes that check and is
        // rejected here.
        if (king.getUniqueId().equals(player.getUniqueId())) {
            KingdomsLang.COMMAND_KING_SELF.sendError(player);
            return;
        }

        Kingdom kingdom = kp.getKingdom();
        kingdom.setKing(kingdomPlayer);

        // The rank is read after setKing, so %rank% shows the new king's rank as setKing leaves
        // it.
        Object[] placeholders = {"%player%", player.getName(), "%rank%", kingdomPlayer.getRank().getName(), "%king%", king.getName()};
        if (KingdomsConfig.ANNOUNCEMENTS_KING.getBoolean()) {
            for (Player online : Bukkit.getOnlinePlayers())
                KingdomsLang.COMMAND_KING_SET.sendMessage(online, placeholders);
            KingdomsLang.COMMAND_KING_SET.sendConsoleMessage(placeholders);
        } else {
            for (Player online : kingdom.getOnlineMembers())
                KingdomsLang.COMMAND_KING_SET.sendMessage(online, placeholders);
        }
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            Kingdom kingdom = KingdomPlayer.getKingdomPlayer(player).getKingdom();
            // Without a kingdom the only suggestion is the parsed no-kingdom message; unlike
            // demote and promote, the first-argument list here does not leave out the sender.
            if (kingdom == null) return tabComplete(KingdomsLang.NO_KINGDOM_DEFAULT.parse(player));
            if (args.length == 1) return TabCompleteManager.getKingdomPlayers(kingdom, args[0]);
        }
        return emptyTab();
    }
}
