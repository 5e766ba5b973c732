package org.renvaro.commands.admin;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.location.SimpleChunkLocation;
import org.renvaro.constants.land.structures.Structure;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.TimeFormatter;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * Shows the record of the land the sender stands in: its kingdom, who claimed it and how long
 * ago, its structure, turrets and protected blocks. A player is required because the chunk comes
 * from the sender's location.
 */
public class CommandAdminLand extends KingdomsCommand {
    public CommandAdminLand(KingdomsCommand parent) {
        super("land", parent, KingdomsLang.COMMAND_ADMIN_LAND_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        // Only a player has a location to take the chunk from.
        if (!(sender instanceof Player)) {
            sendPlayersOnly();
            return;
        }

        Player player = (Player) sender;
        SimpleChunkLocation chunk = SimpleChunkLocation.of(player.getLocation());
        Land land = chunk.getLand();
        // A chunk with no land record gets its own message instead of an info message full of
        // "none".
        if (land == null) {
            KingdomsLang.COMMAND_ADMIN_LAND_NO_DATA.sendMessage(player, "%x%", chunk.getX(), "%z%", chunk.getZ());
            return;
        }

        // This one parsed text fills in every missing field below.
        String none = KingdomsLang.COMMAND_ADMIN_LAND_NONE.parse();
        Kingdom kingdom = land.getKingdom();
        KingdomPlayer claimer = land.getClaimer();
        // getName may give null for an offline player, and that case also falls back to "none".
        String claimedBy = claimer == null ? null : claimer.getOfflinePlayer().getName();
        Structure structure = land.getStructure();
        // since is when the land was claimed, or unclaimed if it is not claimed now.
        KingdomsLang.COMMAND_ADMIN_LAND_INFO.sendMessage(player,
                "%x%", chunk.getX(),
                "%z%", chunk.getZ(),
                "%kingdom%", kingdom == null ? none : kingdom.getName(),
                "%claimed_by%", claimedBy == null ? none : claimedBy,
                "%since%", new TimeFormatter(System.currentTimeMillis() - land.getSince()).format(),
                "%structure%", structure == null ? none : structure.getType().getName(),
                "%turrets%", land.getTurrets().size(),
                "%protected%", land.getProtectedBlocks().size()
        );
    }
}
