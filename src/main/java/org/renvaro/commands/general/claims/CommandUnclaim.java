/*
 * Handles the unclaim command for the chunk a player stands in. It runs a chain of checks, and
 * each failed check ends the command with a message: player sender, kingdom membership, the
 * UNCLAIM permission, a per-chunk cooldown, ownership, nexus protection, optional confirmation
 * prompts and claim connectivity. Only when all of them pass does it unclaim the land, pay any
 * configured resource point and money refunds, and show the land indicator and a success message.
 */
package org.renvaro.commands.general.claims;

import java.util.List;
import java.util.Locale;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.location.SimpleChunkLocation;
import org.renvaro.constants.player.DefaultKingdomPermission;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.managers.land.LandVisualizer;
import org.renvaro.utils.Cooldown;
import org.renvaro.utils.StringUtils;
import org.renvaro.utils.TimeFormatter;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandUnclaim extends KingdomsCommand {

    public CommandUnclaim() {
        super("unclaim", KingdomsLang.COMMAND_UNCLAIM_DESCRIPTION);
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
            KingdomsLang.NO_KINGDOM_DEFAULT.sendMessage(sender);
            return;
        }

        if (!kingdomPlayer.hasPermission(DefaultKingdomPermission.UNCLAIM)) {
            DefaultKingdomPermission.UNCLAIM.sendDeniedMessage(player);
            return;
        }

        Kingdom kingdom = kingdomPlayer.getKingdom();
        SimpleChunkLocation chunk = SimpleChunkLocation.of(player.getLocation());

        // The cooldown is keyed by the chunk with the UNCLAIM tag, so it blocks every player
        // trying to unclaim that chunk. A positive remainder is formatted into the error.
        long time = Cooldown.getTimeLeft(chunk, "UNCLAIM");
        if (time > 0) {
            KingdomsLang.COMMAND_UNCLAIM_COOLDOWN.sendError(player,
                    "%time%", new TimeFormatter(time).format());
            return;
        }

        Land land = Land.getLand(chunk);
        // A missing land record and an unclaimed one are treated alike.
        if (land == null || !land.isClaimed()) {
            KingdomsLang.COMMAND_UNCLAIM_NOT_CLAIMED.sendError(player);
            return;
        }

        if (!land.getKingdomId().equals(kingdom.getId())) {
            KingdomsLang.COMMAND_UNCLAIM_OCCUPIED_LAND.sendError(player);
            return;
        }

        // Check if the selected land is nexus
        if (!kingdomPlayer.isAdmin() && land.getStructure() != null && land.getStructure().getType().isNexus() && !KingdomsConfig.NEXUS_ALLOW_REMOVAL.getBoolean()) {
            KingdomsLang.COMMAND_UNCLAIM_CANNOT_REMOVE_NEXUS.sendError(player);
            return;
        }

        // The nexus rule above runs before this stage, so the confirm word never bypasses it. When
        // the first argument is not "confirm" or "confirmation" (matched after English
        // lowercasing), home land, structures and turrets each stop the command with a prompt if
        // their config switch is on. With the word given, all three prompts are skipped.
        if (args.length == 0 || !StringUtils.isOneOf(args[0].toLowerCase(Locale.ENGLISH), "confirm", "confirmation")) {
            if (KingdomsConfig.Claims.UNCLAIM_CONFIRMATION_HOME.getManager().getBoolean() && land.isHomeLand()) {
                KingdomsLang.COMMAND_UNCLAIM_CONFIRMATION_HOME.sendError(player);
                return;
            }

            if (KingdomsConfig.Claims.UNCLAIM_CONFIRMATION_STRUCTURES.getManager().getBoolean() && land.getStructure() != null) {
                KingdomsLang.COMMAND_UNCLAIM_CONFIRMATION_STRUCTURES.sendError(player);
                return;
            }

            if (KingdomsConfig.Claims.UNCLAIM_CONFIRMATION_TURRETS.getManager().getBoolean() && !land.getTurrets().isEmpty()) {
                KingdomsLang.COMMAND_UNCLAIM_CONFIRMATION_TURRETS.sendError(player);
                return;
            }
        }

        // A radius of zero or less turns the connectivity check off. Otherwise each chunk of this
        // kingdom within the radius is tested with Land.isConnected, which is given a test
        // matching the chunk being unclaimed regardless of world. The error names the neighbour's
        // coordinates.
        int connectionRadius = KingdomsConfig.Claims.CONNECTION_RADIUS.getManager().getInt();
        if (connectionRadius > 0) {
            boolean hasDisconnected = false;
            for (SimpleChunkLocation nearby : chunk.getChunksAround(connectionRadius)) {
                if (kingdom.isClaimed(nearby)) {
                    if (!Land.isConnected(nearby, kingdom, connectionRadius, chunk::equalsIgnoreWorld)) {
                        if (!hasDisconnected) hasDisconnected = true;
                        else {
                            KingdomsLang.COMMAND_UNCLAIM_DISCONNECTION.sendError(player,
                                    "%x%", nearby.getX(),
                                    "%z%", nearby.getZ());
                            return;
                        }
                    }
                }
            }
        }

        // unclaim returns an event, and if it was cancelled no refund or message follows.
        if (land.unclaim(kingdomPlayer).isCancelled()) return;

        // Both refunds are read as ints. A zero value skips the kingdom update, and any other
        // value, negative included, is passed on.
        double amount = KingdomsConfig.Claims.RESOURCE_POINTS_REFUND_UNCLAIM.getManager().getInt();
        if (amount != 0) kingdom.addResourcePoints((long) amount);

        double money = KingdomsConfig.Claims.MONEY_REFUND_UNCLAIM.getManager().getInt();
        if (money != 0) kingdom.addBank(money);

        LandVisualizer.displayLandIndicator(player, kingdomPlayer, land, chunk.toChunk(), true, true);
        KingdomsLang.COMMAND_UNCLAIM_SUCCESS.sendMessage(player, "%x%", chunk.getX(), "%z%", chunk.getZ());
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        // Players get "confirm" as the only suggestion for the first argument; console senders and
        // later arguments get none.
        return sender instanceof Player && args.length == 1 ? completeTab("confirm") : emptyTab();
    }
}
