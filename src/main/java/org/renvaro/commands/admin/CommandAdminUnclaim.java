package org.renvaro.commands.admin;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.location.SimpleChunkLocation;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.managers.land.LandVisualizer;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * Unclaims the chunk the sender stands in, whichever kingdom holds it: the reverse of
 * {@link CommandAdminClaim}. A player is required because the chunk comes from the sender's
 * location.
 */
public class CommandAdminUnclaim extends KingdomsCommand {

    /**
     * Passing the parent places this command under the admin group.
     */
    public CommandAdminUnclaim(KingdomsCommand parent) {
        super("unclaim", parent, KingdomsLang.COMMAND_ADMIN_UNCLAIM_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        if (!(sender instanceof Player)) {
            KingdomsLang.PLAYERS_ONLY.sendMessage(sender);
            return;
        }

        Player player = (Player) sender;
        // The sender's record is needed for the unclaim itself and for the land indicator below.
        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(player);
        SimpleChunkLocation chunk = SimpleChunkLocation.of(player.getLocation());
        Land land = chunk.getLand();
        // getKingdom also drops the claim of a kingdom that no longer exists.
        Kingdom kingdom = land == null ? null : land.getKingdom();
        // Unclaimed chunks and land whose kingdom is gone both count as not claimed.
        if (kingdom == null) {
            KingdomsLang.COMMAND_ADMIN_UNCLAIM_NOT_CLAIMED.sendError(player);
            return;
        }

        // If a listener cancels the unclaim event, the land stays claimed and nothing is said.
        if (land.unclaim(kp).isCancelled()) return;

        // The kingdom was read before the unclaim, so the message names the kingdom that held the
        // chunk.
        KingdomsLang.COMMAND_ADMIN_UNCLAIM_SUCCESS.sendMessage(player
                , "%x%", chunk.getX()
                , "%z%", chunk.getZ()
                , "%kingdom%", kingdom.getName()
        );

        // The indicator is drawn for the chunk just freed.
        LandVisualizer.displayLandIndicator(player, kp, land, chunk.toChunk(), true, true);
    }
}
