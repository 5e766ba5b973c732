/*
 * Lets an admin player claim the chunk they stand in for any kingdom named in the first argument.
 * The chunk comes from the player's location, so console senders are refused. A chunk whose land
 * already belongs to a kingdom is also refused. Otherwise the claim goes through the admin's own
 * KingdomPlayer, and the admin gets a success message with the chunk coordinates and a land
 * indicator.
 */
package org.renvaro.commands.admin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.commands.TabCompleteManager;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.location.SimpleChunkLocation;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.managers.land.LandVisualizer;
import org.renvaro.services.placeholders.KingdomsPlaceholder;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandAdminClaim extends KingdomsCommand {

    public CommandAdminClaim(KingdomsCommand parent) {
        super("claim", parent, KingdomsLang.COMMAND_ADMIN_CLAIM_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        if (!(sender instanceof Player)) {
            KingdomsLang.PLAYERS_ONLY.sendMessage(sender);
            return;
        }
        if (args.length < 1) {
            KingdomsLang.COMMAND_ADMIN_CLAIM_USAGE.sendMessage(sender);
            return;
        }
        Kingdom kingdom = Kingdom.getKingdom(args[0]);
        if (kingdom == null) {
            KingdomsLang.NOT_FOUND_KINGDOM.sendMessage(sender);
            return;
        }

        Player player = (Player) sender;
        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(player);
        SimpleChunkLocation chunk = SimpleChunkLocation.of(player.getLocation());
        Land land = chunk.getLand();

        // A land record with no kingdom does not block the claim. Only land that has an owning
        // kingdom does.
        if (land != null) {
            Kingdom kd = land.getKingdom();
            if (kd != null) {
                // The refusal message is filled with the placeholders of the current owner, not of
                // the kingdom named in the command.
                sender.sendMessage(KingdomsPlaceholder.translatePlaceholders(kd, KingdomsLang.COMMAND_ADMIN_CLAIM_ALREADY_CLAIMED.parse()));
                return;
            }
        }
        // land was read before this claim. For a chunk with no land record it is null, and the
        // indicator below looks the claimed land up.
        kingdom.claim(kp, chunk);

        KingdomsLang.COMMAND_ADMIN_CLAIM_SUCCESS.sendMessage(player
                , "%x%", chunk.getX()
                , "%z%", chunk.getZ()
                , "%kingdom%", kingdom.getName()
        );

        LandVisualizer.displayLandIndicator(player, kp, land, chunk.toChunk(), true, true);
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        // Console senders get no suggestions, which matches runCommand refusing them. Only the
        // first argument is completed.
        if (!(sender instanceof Player) || args.length != 1) return new ArrayList<>();
        return TabCompleteManager.getKingdoms(args[0]);
    }
}
