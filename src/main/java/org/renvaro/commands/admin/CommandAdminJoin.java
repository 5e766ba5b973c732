/*
 * Forces a player into a named kingdom. Checks run in order: enough arguments, the player
 * resolves, the kingdom exists, the player is not already a member, and, if the player belongs to
 * another kingdom, a third argument of "confirm". The success message is sent before the join
 * itself runs.
 */
package org.renvaro.commands.admin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.commands.TabCompleteManager;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandAdminJoin extends KingdomsCommand {

    public CommandAdminJoin(KingdomsCommand parent) {
        super("join", parent, KingdomsLang.COMMAND_ADMIN_JOIN_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        // Both the player and the kingdom name are required; the "confirm" word is optional.
        if (args.length < 2) {
            KingdomsLang.COMMAND_ADMIN_JOIN_USAGE.sendMessage(sender);
            return;
        }
        OfflinePlayer player = getPlayer(sender, args[0]);
        // When the player cannot be resolved the command just stops; this method sends nothing
        // more.
        if (player == null) return;

        Kingdom kingdom = Kingdom.getKingdom(args[1]);
        if (kingdom == null) {
            KingdomsLang.NOT_FOUND_KINGDOM.sendMessage(sender);
            return;
        }
        // Re-joining the same kingdom is refused before any confirm check.
        if (kingdom.isMember(player)) {
            KingdomsLang.COMMAND_ADMIN_JOIN_ALREADY_IN_KINGDOM.sendMessage(sender, player,
                    "%kingdom%", kingdom.getName());
            return;
        }

        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(player);
        // A player already in a kingdom is moved only when the third argument is "confirm", in any
        // letter case. Without it the sender gets a warning and nothing changes.
        if (kp.hasKingdom() && (args.length < 3 || !args[2].equalsIgnoreCase("confirm"))) {
            KingdomsLang.COMMAND_ADMIN_JOIN_IN_KINGDOM.sendMessage(sender, player,
                    "%kingdom%", kingdom.getName());
            return;
        }

        // The reply goes out before joinKingdom, so it is sent even if the join then changes
        // nothing.
        KingdomsLang.COMMAND_ADMIN_JOIN_SUCCESS.sendMessage(sender, player,
                "%kingdom%", kingdom.getName());
        kp.joinKingdom(kingdom);
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        if (args.length == 1) {
            return TabCompleteManager.getPlayers(args[0]);
        }
        if (args.length == 2) {
            return TabCompleteManager.getKingdoms(args[1]);
        }
        // The third position offers only the confirmation word.
        if (args.length == 3) {
            return Collections.singletonList("confirm");
        }
        return new ArrayList<>();
    }
}
