/*
 * Runs the nation-level "demote" subcommand, which lowers another player's nation rank through
 * demoteNation. runCommand goes through guards in order: the sender is a player, has a kingdom in
 * a nation and holds the MANAGE_RANKS nation permission. It then checks that an argument was
 * given, the target resolves, the target shares the nation, the sender outranks the target and the
 * target is above member rank. Each failed guard sends an error and stops. tabComplete suggests
 * the other players of the sender's kingdom.
 */
package org.renvaro.commands.nation.ranking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.commands.TabCompleteManager;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.constants.player.DefaultKingdomPermission;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.constants.player.Rank;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandNationDemote extends KingdomsCommand {

    public CommandNationDemote(KingdomsCommand parent) {
        super("demote", parent, KingdomsLang.COMMAND_NATION_DEMOTE_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender p, @NonNull String[] args) {
        if (!(p instanceof Player)) {
            sendPlayersOnly();
            return;
        }
        Player player = (Player) p;
        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(player);
        Kingdom kingdom = kp.getKingdom();
        if (kingdom == null) {
            KingdomsLang.NO_KINGDOM_DEFAULT.sendError(player);
            return;
        }
        Nation nation = kingdom.getNation();
        if (nation == null) {
            KingdomsLang.NO_NATION.sendError(player);
            return;
        }

        if (!kp.hasNationPermission(DefaultKingdomPermission.MANAGE_RANKS)) {
            DefaultKingdomPermission.MANAGE_RANKS.sendDeniedMessage(player);
            return;
        }

        if (args.length < 1) {
            KingdomsLang.COMMAND_NATION_DEMOTE_USAGE.sendError(player);
            return;
        }

        // getPlayer resolves the name; a null result ends the command here with no further message
        // from this method.
        OfflinePlayer targetPlayer = getPlayer(p, args[0]);
        if (targetPlayer == null) return;

        KingdomPlayer target = KingdomPlayer.getKingdomPlayer(targetPlayer);
        // The null check comes first so isInSameNationAs is never given a missing kingdom; a
        // target from any kingdom of the same nation passes.
        if (target.getKingdom() == null || !kingdom.isInSameNationAs(target.getKingdom())) {
            KingdomsLang.COMMAND_NATION_DEMOTE_NOT_IN_KINGDOM.sendError(player, "%demoted%", targetPlayer.getName());
            return;
        }

        Rank rank = target.getNationRank();
        // The sender's nation rank must outrank the target's as judged by Rank.isHigher; otherwise
        // nothing changes.
        if (!kp.getNationRank().isHigher(rank)) {
            KingdomsLang.COMMAND_NATION_DEMOTE_CANT_DEMOTE.sendError(player, "%demoted%", targetPlayer.getName());
            return;
        }

        // A target already at the nation's member rank is refused, so demoteNation is only reached
        // for ranks above it.
        if (nation.getRanks().isMemberRank(rank)) {
            KingdomsLang.COMMAND_NATION_DEMOTE_MEMBER.sendError(player);
            return;
        }

        target.demoteNation();
        // rank was read before demoteNation ran, so %rank% shows the rank the target held before
        // the demotion.
        final Object[] placeholders = {"%rank%", rank.getColor() + rank.getName(), "%demoted%", targetPlayer.getName()};
        // The notice goes only to online members of the sender's kingdom, with the sender passed
        // as the acting player.
        for (Player pl : kingdom.getOnlineMembers()) {
            KingdomsLang.COMMAND_NATION_DEMOTE_DEMOTED.sendMessage(pl, player, placeholders);
        }
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        if (args.length == 1 && sender instanceof Player) {
            Player p = (Player) sender;
            Kingdom kingdom = KingdomPlayer.getKingdomPlayer(p).getKingdom();
            // Errors are returned as a single suggestion so the player sees why no names are
            // offered.
            if (kingdom == null) return Collections.singletonList(KingdomsLang.NO_KINGDOM_DEFAULT.parse(p));
            if (kingdom.getNation() == null) return Collections.singletonList(KingdomsLang.NO_NATION.parse(p));
            // Suggestions come only from the sender's own kingdom, even though the command accepts
            // anyone in the nation; the sender is filtered out.
            return TabCompleteManager.getKingdomPlayers(kingdom, args[0], player -> player != sender);
        }
        return new ArrayList<>();
    }
}
