/*
 * Admin subcommand "spy" that lets a player toggle their own spy flag and tells them its new
 * state.
 */
package org.renvaro.commands.admin;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandAdminSpy extends KingdomsCommand {
    public CommandAdminSpy(KingdomsCommand parent) {
        super("spy", parent, KingdomsLang.COMMAND_ADMIN_SPY_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        // Non-player senders are turned away because the flag belongs to a player's KingdomPlayer.
        if (!(sender instanceof Player)) {
            sendPlayersOnly();
            return;
        }

        Player player = (Player) sender;
        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(player);
        // The message is chosen from the flag before toggleSpy runs, so a player who is currently
        // a spy is told spying is now off.
        if (kp.isSpy()) {
            KingdomsLang.COMMAND_ADMIN_SPY_OFF.sendMessage(player);
        } else {
            KingdomsLang.COMMAND_ADMIN_SPY_ON.sendMessage(player);
        }

        kp.toggleSpy();
    }
}
