/*
 * Reports to the console whether the chunk holding the admin's own kingdom nexus was loaded and
 * whether unloading it succeeded. The sender must be a player whose kingdom has a nexus, and
 * arguments are ignored.
 */
package org.renvaro.commands.admin;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.main.locale.MessageHandler;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandAdminDebug extends KingdomsCommand {
    public CommandAdminDebug(KingdomsCommand parent) {
        super("debug", parent, KingdomsLang.PERMISSIONS_ALLIANCE);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        if (!(sender instanceof Player)) {
            sendPlayersOnly();
            return;
        }
        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer((Player) sender);
        if (!kp.hasKingdom()) {
            KingdomsLang.NO_KINGDOM_DEFAULT.sendMessage(sender);
            return;
        }
        if (kp.getKingdom().getNexus() == null) {
            KingdomsLang.COMMAND_ADMIN_NEXUS_TP_NOT_SET.sendMessage(sender, "%kingdom%", kp.getKingdom().getName());
            return;
        }
        Location loc = kp.getKingdom().getNexus().toBukkitLocation();
        // Shifting block coordinates right by 4 gives chunk coordinates: block x 37 is chunk 2,
        // and block x -1 is chunk -1. The loaded state is read here, before getChunk touches the
        // chunk.
        boolean loaded = loc.getWorld().isChunkLoaded(loc.getBlockX() >> 4, loc.getBlockZ() >> 4);
        // Passing true to unload asks Bukkit to save the chunk as it unloads.
        boolean unloaded = loc.getChunk().unload(true);
        MessageHandler.sendConsolePluginMessage(loaded + " unloaded chunk " + unloaded);
    }
}
