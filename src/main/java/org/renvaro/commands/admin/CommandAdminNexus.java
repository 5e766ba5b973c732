/*
 * Lets a player act on a kingdom's nexus by name. With a second argument of "tp" or "teleport" it
 * teleports the player to the saved nexus location, or says none is set. Otherwise it calls
 * NexusManager.nexus for that kingdom and its king. A player without the admin flag gets it only
 * for that call and loses it right after.
 */
package org.renvaro.commands.admin;

import java.util.Collections;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.commands.TabCompleteManager;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.managers.structures.NexusManager;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandAdminNexus extends KingdomsCommand {

    public CommandAdminNexus(KingdomsCommand parent) {
        super("nexus", parent, KingdomsLang.COMMAND_ADMIN_NEXUS_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        // The sender must be a player, since both paths teleport or open the nexus for the sender.
        if (!(sender instanceof Player)) {
            sendPlayersOnly();
            return;
        }
        if (args.length < 1) {
            KingdomsLang.COMMAND_ADMIN_NEXUS_USAGE.sendError(sender);
            return;
        }
        Kingdom kingdom = Kingdom.getKingdom(args[0]);
        if (kingdom == null) {
            KingdomsLang.NOT_FOUND_KINGDOM.sendMessage(sender);
            return;
        }
        Player player = (Player) sender;
        // The compare is case-sensitive, so "TP" is not the teleport path and runs the nexus call
        // instead.
        if (args.length > 1 && (args[1].equals("tp") || args[1].equals("teleport"))) {
            SimpleLocation nexus = kingdom.getNexus();
            // A kingdom without a saved nexus gets a not-set message and no teleport.
            if (nexus == null) {
                KingdomsLang.COMMAND_ADMIN_NEXUS_TP_NOT_SET.sendMessage(player,
                        "%kingdom%", kingdom.getName());
                return;
            }
            KingdomsLang.COMMAND_ADMIN_NEXUS_TP.sendMessage(player,
                    "%kingdom%", kingdom.getName());
            player.teleport(nexus.toBukkitLocation());
            return;
        }

        KingdomPlayer pl = KingdomPlayer.getKingdomPlayer(player);
        // toggleAdmin is true only for players who were not already admins, so an existing admin
        // keeps the flag after the call.
        boolean toggleAdmin = !pl.isAdmin();
        if (toggleAdmin) pl.setAdmin(true);
        // The calling player is passed as both of the first two arguments, with the kingdom's king
        // and the kingdom itself.
        NexusManager.nexus(player, player, kingdom.getKing(), kingdom);
        if (toggleAdmin) pl.setAdmin(false);
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        if (args.length == 1) {
            return TabCompleteManager.getKingdoms(args[0]);
        } else if (args.length == 2) {
            // Only "tp" is suggested, although "teleport" is accepted as well.
            return Collections.singletonList("tp");
        }
        return emptyTab();
    }
}
