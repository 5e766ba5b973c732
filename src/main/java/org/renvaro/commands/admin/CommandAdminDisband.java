/*
 * Disbands the kingdom named in the first argument on an admin's request. The sender is told of
 * the success. Every online player is told as well when the disband announcement config is on,
 * unless the second argument is silent. The kingdom is disbanded only after these messages are
 * sent.
 */
package org.renvaro.commands.admin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.commands.TabCompleteManager;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandAdminDisband extends KingdomsCommand {

    public CommandAdminDisband(KingdomsCommand parent) {
        super("disband", parent, KingdomsLang.COMAMND_ADMIN_DISBAND_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        if (args.length == 0) {
            sendUsage(sender, KingdomsLang.COMAMND_ADMIN_DISBAND_USAGE);
            return;
        }
        Kingdom kingdom = Kingdom.getKingdom(args[0]);
        if (kingdom == null) {
            KingdomsLang.NOT_FOUND_KINGDOM.sendMessage(sender);
            return;
        }

        KingdomsLang.COMAMND_ADMIN_DISBAND_SUCCESS.sendMessage(sender, "%kingdom%", kingdom.getName());

        // The silent check ignores case. The args.length == 1 test short circuits, so args[1] is
        // read only when it exists. Any other second word still announces.
        if ((args.length == 1 || !args[1].equalsIgnoreCase("silent")) && KingdomsConfig.DISBAND_ANNOUNCE.getBoolean()) {
            for (Player player : Bukkit.getOnlinePlayers())
                KingdomsLang.COMMAND_ADMIN_DISBAND_ANNOUNCE.sendMessage(player, "%player%", sender.getName(), "%kingdom%", kingdom.getName());
        }

        kingdom.disband();
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        if (args.length == 1) return TabCompleteManager.getKingdoms(args[0]);
        // Only silent is offered for the second position, and later positions get nothing.
        if (args.length == 2) return Collections.singletonList("silent");
        return new ArrayList<>();
    }
}
