/*
 * Lets a kingdom's king turn down a nation invitation. The player, kingdom and king checks are
 * done here directly rather than through getKingdomWithoutNation, so a kingdom already in a nation
 * may still decline. The nation is resolved by CommandNationAccept.getInvitation, which drops
 * invitations of nations that no longer exist and reports why when it returns null. Completion
 * shares Accept's invitation list.
 */
package org.renvaro.commands.nation.invitations;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * Declines a nation's invitation, which is then removed. The nation may be left out when the
 * kingdom has only one invitation.
 */
public class CommandNationDecline extends KingdomsCommand {

    public CommandNationDecline(KingdomsCommand parent) {
        super("decline", parent, KingdomsLang.COMMAND_NATION_DECLINE_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        if (!(sender instanceof Player)) {
            KingdomsLang.PLAYERS_ONLY.sendMessage(sender);
            return;
        }

        Player player = (Player) sender;
        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(player);
        if (!kp.hasKingdom()) {
            KingdomsLang.NO_KINGDOM_DEFAULT.sendMessage(player);
            return;
        }
        Kingdom kingdom = kp.getKingdom();
        if (!kp.getRank().isKing()) {
            KingdomsLang.COMMAND_KING_ONLY_KING.sendMessage(player);
            return;
        }

        // With invitations from two nations and no argument, the decline usage is sent; with
        // exactly one, that nation is chosen.
        Nation nation = CommandNationAccept.getInvitation(player, kingdom, args, KingdomsLang.COMMAND_NATION_DECLINE_USAGE);
        if (nation == null) return;

        // getInvitation only returns a nation whose id is a key of this map, so this removal
        // always hits; the kingdom's other invitations stay.
        kingdom.getInvites().remove(nation.getId());
        for (Player member : kingdom.getOnlineMembers())
            KingdomsLang.COMMAND_NATION_DECLINE_DECLINED.sendMessage(member, "%nation%", nation.getName());
        for (Player member : nation.getOnlineMembers())
            KingdomsLang.COMMAND_NATION_DECLINE_NOTIFY.sendMessage(member, "%kingdom%", kingdom.getName());
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        return CommandNationAccept.tabInvitations(sender, args);
    }
}
