/*
 * Removes a player from their current kingdom on an admin's order. It resolves the player, then
 * refuses if they have no kingdom or if their UUID matches the kingdom's king id. Otherwise it
 * reports the kick and calls leaveKingdom with the ADMIN reason.
 */
package org.renvaro.commands.admin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.commands.TabCompleteManager;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.events.members.KingdomLeaveEvent;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandAdminKick extends KingdomsCommand {

    public CommandAdminKick(KingdomsCommand parent) {
        super("kick", parent, KingdomsLang.COMAMND_ADMIN_KICK_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        // The player name is the only argument required.
        if (args.length < 1) {
            KingdomsLang.COMAMND_ADMIN_KICK_USAGE.sendMessage(sender);
            return;
        }
        OfflinePlayer player = getPlayer(sender, args[0]);
        // When the player cannot be resolved the command stops without a further message from this
        // method.
        if (player == null) return;

        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(player);
        Kingdom kingdom = kp.getKingdom();
        // The kingdom comes from the player's own record, so no kingdom name is needed or
        // accepted.
        if (kingdom == null) {
            KingdomsLang.COMMAND_ADMIN_KICK_NOT_IN_KINGDOM.sendMessage(sender,
                    "%kicked%", player.getName());
            return;
        }
        // The king is never removed by this command. Matching is by UUID, not by name.
        if (player.getUniqueId().equals(kingdom.getKingId())) {
            KingdomsLang.COMMAND_ADMIN_KICK_KING.sendMessage(sender,
                    "%kicked%", player.getName(),
                    "%kingdom%", kingdom.getName());
            return;
        }

        KingdomsLang.COMAMND_ADMIN_KICK_KICKED.sendMessage(sender,
                "%kicked%", player.getName(),
                "%kingdom%", kingdom.getName());
        // The ADMIN reason goes with the leave call, after the confirmation has already been sent.
        kp.leaveKingdom(KingdomLeaveEvent.Reason.ADMIN);
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        if (args.length == 1) {
            return TabCompleteManager.getPlayers(args[0]);
        }
        return new ArrayList<>();
    }
}
