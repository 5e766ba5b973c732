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
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

/**
 * Disbands the nation. Only the king of the capital may do it.
 */
public class CommandNationDisband extends KingdomsCommand {

    public CommandNationDisband(KingdomsCommand parent) {
        super("disband", parent, KingdomsLang.COMMAND_NATION_DISBAND_DESCRIPTION);
    }

    /**
     * The nation of the sender's kingdom when the sender is its king and, if capital is set, the
     * kingdom is the nation's capital.
     *
     * @return the nation, or null after telling the sender why not.
     */
    public static @Nullable Nation getNation(@NonNull CommandSender sender, boolean capital) {
        // Non players and senders without a kingdom are already refused, with a message, inside
        // getKingdomPlayer.
        KingdomPlayer kp = CommandNationCreate.getKingdomPlayer(sender);
        if (kp == null) return null;
        Kingdom kingdom = kp.getKingdom();
        Nation nation = kingdom.getNation();
        if (nation == null) {
            KingdomsLang.NO_NATION.sendMessage(sender);
            return null;
        }
        // && binds tighter than ||, so a sender who is not king is always refused. When capital is
        // true, that refusal uses the capital message even if only the king check failed.
        if (capital && !nation.getCapitalId().equals(kingdom.getId()) || !kp.getRank().isKing()) {
            (capital ? KingdomsLang.COMMAND_NATION_CAPITAL_ONLY_KING : KingdomsLang.COMMAND_KING_ONLY_KING).sendMessage(sender);
            return null;
        }
        return nation;
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        Nation nation = getNation(sender, true);
        // The cast holds because getNation returns null for anything that is not a player.
        if (nation != null) disband((Player) sender, nation);
    }

    /**
     * Disbands the nation and, unless the disband event is cancelled, tells its members who were
     * online.
     */
    static void disband(@NonNull Player player, @NonNull Nation nation) {
        // The members are gone once the nation is disbanded.
        List<Player> members = nation.getOnlineMembers();
        if (nation.disband().isCancelled()) return;
        // The announcement names the player who ran the command, and the nation's name is read
        // after the disband.
        for (Player member : members)
            KingdomsLang.COMMAND_NATION_DISBAND_ANNOUNCE.sendMessage(member, "%player%", player.getName(), "%nation%", nation.getName());
    }
}
