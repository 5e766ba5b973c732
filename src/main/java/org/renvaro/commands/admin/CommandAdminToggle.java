package org.renvaro.commands.admin;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * Switches the sender's admin mode on or off.
 */
public class CommandAdminToggle extends KingdomsCommand {
    public CommandAdminToggle(KingdomsCommand parent) {
        super("toggle", parent, KingdomsLang.COMMAND_ADMIN_TOGGLE_DESCRIPTION);
    }

    /**
     * Takes no arguments, so anything typed after "toggle" is ignored.
     */
    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        // Admin mode is stored on the KingdomPlayer of the sender, so console senders are rejected.
        if (!(sender instanceof Player)) {
            sendPlayersOnly();
            return;
        }

        Player player = (Player) sender;
        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(player);
        // The message is picked from the state before switching.
        if (kp.isAdmin()) {
            KingdomsLang.COMMAND_ADMIN_TOGGLE_OFF.sendMessage(player);
        } else {
            KingdomsLang.COMMAND_ADMIN_TOGGLE_ON.sendMessage(player);
        }

        // The switch comes after the message, so "on" is sent when admin mode was off and "off"
        // when it was on.
        kp.setAdmin(!kp.isAdmin());
    }
}
