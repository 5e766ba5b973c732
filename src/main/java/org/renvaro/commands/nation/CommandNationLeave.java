package org.renvaro.commands.nation;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * Takes the king's kingdom out of its nation. The capital cannot leave its own nation, so it
 * disbands the nation instead, as a disbanding capital does.
 */
public class CommandNationLeave extends KingdomsCommand {

    public CommandNationLeave(KingdomsCommand parent) {
        super("leave", parent, KingdomsLang.COMMAND_NATION_LEAVE_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        Nation nation = CommandNationDisband.getNation(sender, false);
        if (nation == null) return;
        Player player = (Player) sender;
        // There is no null check here. A nation from getNation is taken to mean the player has a
        // kingdom.
        Kingdom kingdom = KingdomPlayer.getKingdomPlayer(player).getKingdom();

        // When the capital leaves, the whole nation is disbanded and the leave message below is
        // not sent.
        if (nation.getCapitalId().equals(kingdom.getId())) {
            CommandNationDisband.disband(player, nation);
            return;
        }

        // Told before leaving, so the leaving kingdom hears it too.
        for (Player member : nation.getOnlineMembers())
            KingdomsLang.COMMAND_NATION_LEAVE_LEFT.sendMessage(member, "%kingdom%", kingdom.getName(), "%nation%", nation.getName());
        leave(kingdom, nation);
    }

    /**
     * Takes the kingdom out of the nation. Its players lose their nation ranks, as when the nation
     * is disbanded.
     */
    static void leave(@NonNull Kingdom kingdom, @NonNull Nation nation) {
        // Kick uses this too. Each player's nation rank is set to null once the kingdom is out, so
        // no one keeps a rank in a nation they no longer belong to.
        kingdom.leaveNation(nation);
        for (KingdomPlayer member : kingdom.getKingdomPlayers()) member.setNationRank(null);
    }
}
