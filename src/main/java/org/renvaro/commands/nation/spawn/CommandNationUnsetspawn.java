/*
 * Clears the nation spawn by calling setHome with a null location, passing the acting player first
 * as setspawn does. A nation with no spawn gets the same not-set message the spawn command uses.
 */
package org.renvaro.commands.nation.spawn;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.commands.nation.CommandNationDisband;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * Removes the nation's spawn. Only the king of the capital may do it.
 */
public class CommandNationUnsetspawn extends KingdomsCommand {

    public CommandNationUnsetspawn(KingdomsCommand parent) {
        super("unsetspawn", parent, KingdomsLang.COMMAND_NATION_UNSETSPAWN_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        Nation nation = CommandNationDisband.getNation(sender, true);
        if (nation == null) return;
        Player player = (Player) sender;
        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(player);
        // Only null counts as unset here, so a spawn in an unloaded world, which the spawn command
        // treats as missing, can still be removed.
        if (nation.getHome() == null) {
            KingdomsLang.COMMAND_NATION_SPAWN_NOT_SET.sendMessage(player);
            return;
        }

        nation.setHome(kp, null);
        KingdomsLang.COMMAND_NATION_UNSETSPAWN_REMOVED.sendMessage(player);
    }
}
