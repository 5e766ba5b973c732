/*
 * Checks go player, kingdom, nation, then the HOME permission of the player's nation rank, and
 * only then the stored spawn, so a player without the permission is never told whether a spawn
 * exists. Unlike setting or removing the spawn, using it is not limited to the capital's king.
 */
package org.renvaro.commands.nation.spawn;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.constants.player.DefaultKingdomPermission;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * Teleports the player to the nation's spawn, for nation ranks with the HOME permission.
 */
public class CommandNationSpawn extends KingdomsCommand {

    public CommandNationSpawn(KingdomsCommand parent) {
        super("spawn", parent, KingdomsLang.COMMAND_NATION_SPAWN_DESCRIPTION);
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
        Nation nation = kp.getKingdom().getNation();
        if (nation == null) {
            KingdomsLang.NO_NATION.sendMessage(player);
            return;
        }
        if (!kp.hasNationPermission(DefaultKingdomPermission.HOME)) {
            DefaultKingdomPermission.HOME.sendDeniedMessage(player);
            return;
        }

        // A spawn whose world is not loaded cannot be reached.
        Location spawn = nation.getHome();
        // A spawn whose world is gone gets the same not-set message as no spawn at all.
        if (spawn == null || spawn.getWorld() == null) {
            KingdomsLang.COMMAND_NATION_SPAWN_NOT_SET.sendMessage(player);
            return;
        }
        player.teleport(spawn);
        KingdomsLang.COMMAND_NATION_SPAWN_TELEPORTED.sendMessage(player);
    }
}
