/*
 * Handles the promote subcommand, the counterpart of demote. A member with MANAGE_RANKS raises
 * another member of the same kingdom through KingdomPlayer.promote(), and all online members of
 * the kingdom are notified. Guard checks run first and each ends the command with its own error.
 * tabComplete suggests the sender's fellow members for the first argument.
 */
package org.renvaro.commands.general.ranking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.commands.TabCompleteManager;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.player.DefaultKingdomPermission;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.constants.player.Rank;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandPromote extends KingdomsCommand {
    public CommandPromote() {
        super("promote", KingdomsLang.COMMAND_PROMOTE_DESCRIPTION);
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

        if (!kp.hasPermission(DefaultKingdomPermission.MANAGE_RANKS)) {
            DefaultKingdomPermission.MANAGE_RANKS.sendDeniedMessage(player);
            return;
        }

        if (args.length < 1) {
            KingdomsLang.COMMAND_PROMOTE_USAGE.sendError(player);
            return;
        }

        // A null from getPlayer ends the command with no further message here.
        OfflinePlayer promoted = getPlayer(sender, args[0]);
        if (promoted == null) return;
        KingdomPlayer kingdomPlayer = KingdomPlayer.getKingdomPlayer(promoted);

        if (!kp.isInSameKingdomAs(kingdomPlayer)) {
            KingdomsLang.COMMAND_PROMOTE_NOT_IN_KINGDOM.sendError(player, "%promoted%", promoted.getName());
            return;
        }
        // The sender must rank strictly above the target, as isHigher decides; there is no
        // member-rank check like demote's, and the upper limit is taken from promote's result.
        if (!kp.getRank().isHigher(kingdomPlayer.getRank())) {
            KingdomsLang.COMMAND_PROMOTE_CANT_PROMOTE.sendError(player, "%promoted%", promoted.getName());
            return;
        }
        // promote() returns the new rank, or null when no promotion is made; the null case shows
        // the KING error and no one else is notified.
        Rank rank = kingdomPlayer.promote();
        if (rank == null) {
            KingdomsLang.COMMAND_PROMOTE_KING.sendError(player);
            return;
        }
        // The kingdom is taken from the sender, who was already checked to share it with the
        // target.
        for (Player online : kp.getKingdom().getOnlineMembers())
            KingdomsLang.COMMAND_PROMOTE_PROMOTED.sendMessage(online, player, "%rank%", rank.getColor() + rank.getName(), "%promoted%", promoted.getName());
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            Kingdom kingdom = KingdomPlayer.getKingdomPlayer(player).getKingdom();
            if (kingdom == null) return Collections.singletonList(KingdomsLang.NO_KINGDOM_DEFAULT.parse(player));
            if (args.length == 1) return TabCompleteManager.getKingdomPlayers(kingdom, args[0], p -> p != sender);
        }
        return new ArrayList<>();
    }
}
