/*
 * Looks up the player named by the first argument and sends the sender one message whose
 * placeholders hold that player's kingdom record, with a configured "none" text in place of any
 * missing kingdom or rank. Tab completion suggests player names for that single argument.
 */
package org.renvaro.commands.admin;

import java.util.List;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.commands.TabCompleteManager;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.constants.player.Rank;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * Shows the record of a player: kingdom, ranks, chat channel, claims, donations and admin mode.
 */
public class CommandAdminPlayer extends KingdomsCommand {
    /**
     * Constructing it registers it under parent as "player" unless the config disables that path,
     * and its permission becomes "kingdoms.command." plus the parent's path and ".player".
     */
    public CommandAdminPlayer(KingdomsCommand parent) {
        super("player", parent, KingdomsLang.COMMAND_ADMIN_PLAYER_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        // Only args[0] is read, so extra arguments are ignored, while no argument at all gets the
        // usage error.
        if (args.length < 1) {
            sendUsage(sender, KingdomsLang.COMMAND_ADMIN_PLAYER_USAGE);
            return;
        }
        // An online player is tried first, and an offline player counts only if they have played
        // before.
        OfflinePlayer player = getPlayer(sender, args[0]);
        // getPlayer reports the missing player itself.
        if (player == null) return;

        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(player);
        // Parsed once and reused for each of the three nullable fields below.
        String none = KingdomsLang.COMMAND_ADMIN_PLAYER_NONE.parse();
        Kingdom kingdom = kp.getKingdom();
        Rank rank = kp.getRank();
        Rank nationRank = kp.getNationRank();
        KingdomsLang.COMMAND_ADMIN_PLAYER_INFO.sendMessage(sender,
                "%player%", player.getName(),
                "%kingdom%", kingdom == null ? none : kingdom.getName(),
                "%rank%", rank == null ? none : rank.getName(),
                "%nation_rank%", nationRank == null ? none : nationRank.getName(),
                "%channel%", kp.getChatChannel().name(),
                "%claims%", kp.getClaims().size(),
                "%donations%", kp.getTotalDonations(),
                "%admin%", kp.isAdmin()
        );
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        // Only the first argument gets suggestions, and later positions get an empty list.
        if (args.length == 1) return TabCompleteManager.getPlayers(args[0]);
        return emptyTab();
    }
}
