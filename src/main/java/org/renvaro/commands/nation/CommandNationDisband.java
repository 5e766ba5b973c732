package org.renvaro.commands.nation;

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
 * Disbands the nation. Only the king of the capital may do it.
 */
public class CommandNationDisband extends KingdomsCommand {

    public CommandNationDisband(KingdomsCommand parent) {
        super("disband", parent, KingdomsLang.COMMAND_NATION_DISBAND_DESCRIPTION);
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
        Nation nation = kingdom.getNation();
        if (nation == null) {
            KingdomsLang.NO_NATION.sendMessage(player);
            return;
        }
        if (!nation.getCapitalId().equals(kingdom.getId()) || !kp.getRank().isKing()) {
            KingdomsLang.COMMAND_NATION_CAPITAL_ONLY_KING.sendMessage(player);
            return;
        }

        disband(player, nation);
    }

    /**
     * Disbands the nation and, unless the disband event is cancelled, tells its members who were
     * online.
     */
    static void disband(@NonNull Player player, @NonNull Nation nation) {
        // The members are gone once the nation is disbanded.
        List<Player> members = nation.getOnlineMembers();
        if (nation.disband().isCancelled()) return;
        for (Player member : members)
            KingdomsLang.COMMAND_NATION_DISBAND_ANNOUNCE.sendMessage(member, "%player%", player.getName(), "%nation%", nation.getName());
    }
}
