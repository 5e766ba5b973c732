/*
 * Runs the nation kick for the capital's king. CommandNationDisband.getNation does the sender and
 * rank checks, then the named kingdom is checked in turn for existing, being a member and not
 * being the capital, and each failure sends its own message and stops. Removal goes through
 * CommandNationLeave.leave, the same step a voluntary leave uses, so the kicked kingdom's players
 * also lose their nation ranks. Tab completion offers the nation's members minus the capital.
 */
package org.renvaro.commands.nation;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.commands.TabCompleteManager;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * Kicks a member kingdom out of the nation. Only the king of the capital may do it, and the
 * capital itself cannot be kicked.
 */
public class CommandNationKick extends KingdomsCommand {

    public CommandNationKick(KingdomsCommand parent) {
        super("kick", parent, KingdomsLang.COMMAND_NATION_KICK_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        // A null nation means getNation has already told the sender why; the cast below depends on
        // a nation coming back only for a player sender.
        Nation nation = CommandNationDisband.getNation(sender, true);
        if (nation == null) return;
        Player player = (Player) sender;

        if (args.length < 1) {
            sendUsage(sender, KingdomsLang.COMMAND_NATION_KICK_USAGE);
            return;
        }
        Kingdom target = Kingdom.getKingdom(args[0]);
        if (target == null) {
            KingdomsLang.NOT_FOUND_KINGDOM.sendMessage(player);
            return;
        }
        // Membership is tested before the capital check, so a kingdom outside the nation always
        // gets the not-in-nation message.
        if (!nation.isMember(target.getId())) {
            KingdomsLang.COMMAND_NATION_KICK_NOT_IN_NATION.sendMessage(player, "%kingdom%", target.getName());
            return;
        }
        if (target.getId().equals(nation.getCapitalId())) {
            KingdomsLang.COMMAND_NATION_KICK_CAPITAL.sendMessage(player);
            return;
        }

        // Told before the kick, so the kicked kingdom hears it too.
        for (Player member : nation.getOnlineMembers())
            KingdomsLang.COMMAND_NATION_KICK_KICKED.sendMessage(member, "%kingdom%", target.getName(), "%nation%", nation.getName());
        CommandNationLeave.leave(target, nation);
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        // Completion is offered to any player whose kingdom belongs to a nation; who may actually
        // kick is decided only when the command runs.
        if (args.length == 1 && sender instanceof Player) {
            KingdomPlayer kp = KingdomPlayer.getKingdomPlayer((Player) sender);
            Kingdom kingdom = kp.getKingdom();
            Nation nation = kingdom == null ? null : kingdom.getNation();
            if (nation != null)
                return TabCompleteManager.getKingdomMembers(nation, args[0], k -> !k.getId().equals(nation.getCapitalId()));
        }
        return new ArrayList<>();
    }
}
