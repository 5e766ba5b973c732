package org.renvaro.commands.nation.spawn;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.commands.nation.CommandNationDisband;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * Sets the nation's spawn where the king of the capital stands. When homes must be in claimed
 * land, the spawn must be in the land of one of the nation's kingdoms; it is removed again when
 * that land is unclaimed.
 */
public class CommandNationSetSpawn extends KingdomsCommand {

    public CommandNationSetSpawn(KingdomsCommand parent) {
        super("setspawn", parent, KingdomsLang.COMMAND_NATION_SETSPAWN_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        Nation nation = CommandNationDisband.getNation(sender, true);
        if (nation == null) return;
        Player player = (Player) sender;
        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(player);

        Location location = player.getLocation();
        // With this setting off, any location is accepted, claimed or not.
        if (KingdomsConfig.HOME_CLAIMED.getBoolean()) {
            Land land = Land.getLand(location);
            // Land of any member kingdom counts, not only the capital's. A spot with no land
            // record fails like unclaimed land.
            if (land == null || !land.isClaimed() || !nation.isMember(land.getKingdomId())) {
                KingdomsLang.COMMAND_NATION_SETSPAWN_NOT_CLAIMED.sendMessage(player);
                return;
            }
        }

        // The exact player location is stored, facing included; the message shows only block
        // coordinates.
        nation.setHome(kp, location);
        KingdomsLang.COMMAND_NATION_SETSPAWN_SET.sendMessage(player,
                "%x%", location.getBlockX(),
                "%y%", location.getBlockY(),
                "%z%", location.getBlockZ());
    }
}
