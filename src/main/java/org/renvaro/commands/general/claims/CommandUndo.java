/*
 * Reverses an entry from the player's land history, which is a chunk paired with a flag that is
 * true for a claim. The chunk's current state decides the outcome. Land no longer claimed is
 * claimed back if the entry was an unclaim. Claimed land of the player's own kingdom is unclaimed
 * if the entry was a claim. Every other combination only reports why nothing was done.
 */
package org.renvaro.commands.general.claims;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.location.SimpleChunkLocation;
import org.renvaro.constants.player.DefaultKingdomPermission;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.data.Pair;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandUndo extends KingdomsCommand {

    public CommandUndo() {
        super("undo", KingdomsLang.COMMAND_UNDO_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        if (!(sender instanceof Player)) {
            KingdomsLang.PLAYERS_ONLY.sendConsoleMessage();
            return;
        }

        Player player = (Player) sender;
        KingdomPlayer kingdomPlayer = KingdomPlayer.getKingdomPlayer(player);

        if (!kingdomPlayer.hasKingdom()) {
            KingdomsLang.NO_KINGDOM_DEFAULT.sendMessage(player);
            return;
        }

        Pair<SimpleChunkLocation, Boolean> history = kingdomPlayer.landHistory(true);
        // A null entry means there is nothing to undo.
        if (history == null) {
            KingdomsLang.COMMAND_UNDO_NO_HISTORY.sendMessage(player);
            return;
        }

        SimpleChunkLocation chunk = history.getKey();
        Land land = Land.getLand(chunk);
        boolean claim = history.getValue();

        // This branch handles land that is no longer claimed (its record may be gone), where the
        // undo reclaims the chunk.
        if (land == null || !land.isClaimed()) {
            // A claim whose land is already unclaimed leaves nothing to reverse.
            if (claim) {
                KingdomsLang.COMMAND_UNDO_ALREADY_UNCLAIMED.sendMessage(player,
                        "%x%", chunk.getX(),
                        "%z%", chunk.getZ());
                return;
            }

            KingdomsLang.COMMAND_UNDO_UNCLAIMED.sendMessage(player,
                    "%x%", chunk.getX(),
                    "%z%", chunk.getZ());
            // An undone unclaim is reversed by claiming the chunk back for the player's kingdom.
            kingdomPlayer.getKingdom().claim(kingdomPlayer, chunk, false);
        } else {
            if (claim && land != null && land.isClaimed()) {
                // Undoing a claim needs the land to still belong to the player's kingdom and needs
                // the UNCLAIM permission, the same rules the unclaim command applies.
                if (!land.getKingdomId().equals(kingdomPlayer.getKingdom().getId())) {
                    KingdomsLang.COMMAND_UNCLAIM_OCCUPIED_LAND.sendError(player);
                    return;
                }
                if (!kingdomPlayer.hasPermission(DefaultKingdomPermission.UNCLAIM)) {
                    DefaultKingdomPermission.UNCLAIM.sendDeniedMessage(player);
                    return;
                }
                KingdomsLang.COMMAND_UNDO_CLAIMED.sendMessage(player,
                        "%x%", chunk.getX(),
                        "%z%", chunk.getZ());
                land.unclaim(kingdomPlayer, false);
                return;
            }

            // Reached when the entry was an unclaim but the chunk has been claimed again. The
            // message names whoever claimed it, looked up as an offline player.
            OfflinePlayer claimer = Bukkit.getOfflinePlayer(land.getClaimedBy());
            KingdomsLang.COMMAND_UNDO_ALREADY_CLAIMED.sendMessage(player,
                    "%x%", chunk.getX(),
                    "%z%", chunk.getZ(),
                    "%claimer%", claimer.getName());
        }
    }
}
