/*
 * Runs the nation-level "promote" subcommand, which raises another player's nation rank through
 * promoteNation. runCommand requires a player sender with a kingdom in a nation and the
 * MANAGE_RANKS nation permission. It also needs a name argument that resolves to a player in the
 * same nation whom the sender outranks. Each failed check sends an error and returns. On success,
 * online members of the sender's kingdom are told the target's new rank. tabComplete runs similar
 * checks and suggests the other players of the sender's kingdom.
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
import org.renvaro.constants.player.DefaultKingdomPermission;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.constants.player.Rank;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandNationPromote extends KingdomsCommand {

    public CommandNationPromote(KingdomsCommand parent) {
        super("promote", parent, KingdomsLang.COMMAND_NATION_PROMOTE_DESCRIPTION);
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
        // The nation is only tested for presence here; same-nation membership of the target is
        // checked later through isInSameNationAs.
        if (kingdom.getNation() == null) {
            KingdomsLang.NO_NATION.sendError(player);
            return;
        }

        if (!kp.hasNationPermission(DefaultKingdomPermission.MANAGE_RANKS)) {
            DefaultKingdomPermission.MANAGE_RANKS.sendDeniedMessage(player);
            return;
        }

        if (args.length < 1) {
            KingdomsLang.COMMAND_NATION_PROMOTE_USAGE.sendError(player);
            return;
        }

        // getPlayer resolves the typed name; a null result ends the command with no further
        // message sent from this method.
        OfflinePlayer targetPlayer = getPlayer(p, args[0]);
        if (targetPlayer == null) return;

        KingdomPlayer target = KingdomPlayer.getKingdomPlayer(targetPlayer);
        // A target without a kingdom is rejected before isInSameNationAs is called; members of any
        // kingdom in the sender's nation pass.
        if (target.getKingdom() == null || !kingdom.isInSameNationAs(target.getKingdom())) {
            KingdomsLang.COMMAND_NATION_PROMOTE_NOT_IN_KINGDOM.sendError(player, "%promoted%", targetPlayer.getName());
            return;
        }

        Rank rank = target.getNationRank();
        // The sender must outrank the target's current nation rank by Rank.isHigher before any
        // change is made.
        if (!kp.getNationRank().isHigher(rank)) {
            KingdomsLang.COMMAND_NATION_PROMOTE_CANT_PROMOTE.sendError(player, "%promoted%", targetPlayer.getName());
            return;
        }

        // A null return means no promotion took place; it is reported with the
        // COMMAND_NATION_PROMOTE_KING message, and no broadcast follows.
        Rank promoted = target.promoteNation();
        if (promoted == null) {
            KingdomsLang.COMMAND_NATION_PROMOTE_KING.sendError(player);
            return;
        }
        // The rank shown is the rank returned by promoteNation, i.e. the target's new rank.
        final Object[] placeholders = {"%rank%", promoted.getColor() + promoted.getName(), "%promoted%", targetPlayer.getName()};
        // Only online members of the sender's kingdom are told, not the whole nation; the sender
        // is passed as the acting player.
        for (Player pl : kingdom.getOnlineMembers()) {
            KingdomsLang.COMMAND_NATION_PROMOTE_PROMOTED.sendMessage(pl, player, placeholders);
        }
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        if (args.length == 1 && sender instanceof Player) {
            Player p = (Player) sender;
            KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(p);
            Kingdom kingdom = kp.getKingdom();
            // Failures are returned as a single suggestion so the reason shows in the completion
            // list.
            if (kingdom == null) return Collections.singletonList(KingdomsLang.NO_KINGDOM_DEFAULT.parse(p));
            // The permission is checked before the nation, so a sender lacking both sees the
            // permission denial first.
            if (!kp.hasNationPermission(DefaultKingdomPermission.MANAGE_RANKS))
                return Collections.singletonList(DefaultKingdomPermission.MANAGE_RANKS.getDeniedMessage().parse(p));
            if (kingdom.getNation() == null) return Collections.singletonList(KingdomsLang.NO_NATION.parse(p));
            // Candidates are the sender's kingdom players, with the sender excluded by reference
            // comparison.
            return TabCompleteManager.getKingdomPlayers(kingdom, args[0], player -> p != player);
        }
        return new ArrayList<>();
    }

}
