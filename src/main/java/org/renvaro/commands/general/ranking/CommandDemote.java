/*
 * Handles the demote subcommand. A player in a kingdom with the MANAGE_RANKS permission lowers the
 * rank of another member of the same kingdom through KingdomPlayer.demote(), and every online
 * member of the kingdom is told. runCommand runs a chain of guard checks, each sending its own
 * error and returning, before the only state change. tabComplete offers the sender's fellow
 * kingdom members.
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

public class CommandDemote extends KingdomsCommand {
    public CommandDemote() {
        super("demote", KingdomsLang.COMMAND_DEMOTE_DESCRIPTION);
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
            KingdomsLang.NO_KINGDOM_DEFAULT.sendMessage(player);
            return;
        }

        if (!kp.hasPermission(DefaultKingdomPermission.MANAGE_RANKS)) {
            DefaultKingdomPermission.MANAGE_RANKS.sendDeniedMessage(player);
            return;
        }

        if (args.length < 1) {
            KingdomsLang.COMMAND_DEMOTE_USAGE.sendError(player);
            return;
        }

        // getPlayer resolves the typed name, and a null result ends the command here with no
        // further message from this method.
        OfflinePlayer demoted = getPlayer(sender, args[0]);
        if (demoted == null) return;
        KingdomPlayer kingdomPlayer = KingdomPlayer.getKingdomPlayer(demoted);

        // The target must share the sender's kingdom before ranks are compared, so ranks from two
        // different kingdoms are never weighed against each other.
        if (!kp.isInSameKingdomAs(kingdomPlayer)) {
            KingdomsLang.COMMAND_DEMOTE_NOT_IN_KINGDOM.sendError(player, "%demoted%", demoted.getName());
            return;
        }
        // The sender's rank must be strictly above the target's, as isHigher decides; otherwise
        // the command stops with the target's name in the error.
        if (!kp.getRank().isHigher(kingdomPlayer.getRank())) {
            KingdomsLang.COMMAND_DEMOTE_CANT_DEMOTE.sendError(player, "%demoted%", demoted.getName());
            return;
        }
        Kingdom kingdom = kp.getKingdom();
        // A target already at the kingdom's member rank is refused, so demote() is only reached
        // for ranks above it.
        if (kingdom.getRanks().isMemberRank(kingdomPlayer.getRank())) {
            KingdomsLang.COMMAND_DEMOTE_MEMBER.sendError(player);
            return;
        }
        // The returned rank is the target's new one and fills the %rank% placeholder, with its
        // colour code put in front of its name.
        Rank rank = kingdomPlayer.demote();
        Object[] placeholders = {"%rank%", rank.getColor() + rank.getName(), "%demoted%", demoted.getName()};
        for (Player online : kingdom.getOnlineMembers())
            KingdomsLang.COMMAND_DEMOTE_DEMOTED.sendMessage(online, player, placeholders);
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            Kingdom kingdom = KingdomPlayer.getKingdomPlayer(player).getKingdom();
            if (kingdom == null) return Collections.singletonList(KingdomsLang.NO_KINGDOM_DEFAULT.parse(player));
            // Completes only the first argument, from the sender's kingdom members other than the
            // sender.
            if (args.length == 1) return TabCompleteManager.getKingdomPlayers(kingdom, args[0], p -> p != sender);
        }
        return new ArrayList<>();
    }
}
