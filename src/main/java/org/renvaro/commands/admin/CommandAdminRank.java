/*
 * Admin subcommand "rank" that sets the rank of a player who belongs to a kingdom, looking the
 * rank up by name among that player's own kingdom's ranks. runCommand resolves the player, checks
 * kingdom membership, then the rank, and reports the old and new rank names. tabComplete suggests
 * online kingdom members first and then the target's rank names.
 */
package org.renvaro.commands.admin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.constants.player.Rank;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandAdminRank extends KingdomsCommand {
    public CommandAdminRank(KingdomsCommand parent) {
        super("rank",parent, KingdomsLang.COMMAND_ADMIN_RANK_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        // Two arguments are needed, the player name and then the rank name; any further arguments
        // are ignored.
        if(args.length < 2){
            sendUsage(sender, KingdomsLang.COMMAND_ADMIN_RANK_USAGE);
            return;
        }

        // getPlayer is given the sender, and a null result ends the command without any message
        // from this method.
        OfflinePlayer targetPlayer = getPlayer(sender, args[0]);
        if(targetPlayer == null) return;
        KingdomPlayer target = KingdomPlayer.getKingdomPlayer(targetPlayer);
        if(!target.hasKingdom()){
            KingdomsLang.COMMAND_ADMIN_RANK_NO_KINGDOM.sendMessage(sender, targetPlayer);
            return;
        }

        // The rank is searched only in the target's own kingdom, so a rank name that exists only
        // in another kingdom gives the not-found message.
        Rank rank = target.getKingdom().getRanks().get(args[1]);
        if(rank == null){
            KingdomsLang.COMMAND_ADMIN_RANK_NOT_FOUND.sendMessage(sender, targetPlayer);
            return;
        }

        // The old rank is read before setRank so that the success message can show both names.
        Rank previous = target.getRank();
        target.setRank(rank);
        KingdomsLang.COMMAND_ADMIN_RANK_SUCCESS.sendMessage(sender, targetPlayer,
                "%previous_rank%", previous.getName(),
                "%rank%", rank.getName(),
                "%name%", targetPlayer.getName());
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        // The first position lists only online players who belong to a kingdom, with no filtering
        // by what has been typed so far.
        if(args.length == 1){
            List<String> players = new ArrayList<>();
            for(Player p : Bukkit.getOnlinePlayers()){
                KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(p);
                if(!kp.hasKingdom()) continue;
                players.add(p.getName());
            }
            return players;
        }

        if(args.length == 2){
            // If the first argument cannot be resolved, nothing is suggested and the method falls
            // through to the empty list.
            OfflinePlayer targetPlayer = getPlayerNoWarn(args[0]);
            if(targetPlayer != null){
                KingdomPlayer target = KingdomPlayer.getKingdomPlayer(targetPlayer);
                if(!target.hasKingdom()) return tabComplete("&4The specified player doesn't have a kingdom.");

                Kingdom kingdom = target.getKingdom();
                // An empty second argument returns every rank name. Otherwise names are matched by
                // case-insensitive prefix, e.g. typed "Mem" matches "member".
                if(args[1].isEmpty()) return new ArrayList<>(kingdom.getRanks().getRanks().keySet());
                return kingdom.getRanks().getRanks().keySet()
                        .stream()
                        .filter(s -> s.toLowerCase(Locale.ENGLISH).startsWith(args[1].toLowerCase(Locale.ENGLISH)))
                        .collect(Collectors.toList());
            }
        }

        return new ArrayList<>();
    }
}
