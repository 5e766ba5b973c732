/*
 * Deletes the armor stands near the calling player that count as holograms: those both invisible
 * and marked as markers. It reads a radius from the first argument and scans a box of that
 * half-size around the player. It removes every qualifying stand and reports how many were
 * removed.
 */
package org.renvaro.commands.admin;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.math.NumberUtils;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandAdminHologram extends KingdomsCommand {

    public CommandAdminHologram(KingdomsCommand parent) {
        super("hologram", parent, KingdomsLang.COMAMND_ADMIN_HOLOGRAM_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        // The scan is centred on the sender's body, so only players can run it.
        if (!(sender instanceof Player))  {
            sendPlayersOnly();
            return;
        }
        if (args.length < 1) {
            KingdomsLang.COMMAND_ADMIN_HOLOGRAM_USAGE.sendError(sender);
            return;
        }
        int removed = 0;
        // An unparsable radius falls back to 3, e.g. "abc" gives 3 and "10" gives 10. The same
        // value is used on all three axes, so the search area is a box, not a sphere.
        double radius = NumberUtils.toDouble(args[0], 3);
        Player player = (Player) sender;
        for (Entity entity : player.getNearbyEntities(radius, radius, radius)) {
            if (entity.getType() != EntityType.ARMOR_STAND) continue;

            ArmorStand stand = (ArmorStand) entity;
            // A stand must be both invisible and a marker to be removed; visible stands and
            // non-marker stands are left alone.
            if (stand.isVisible() || !stand.isMarker()) continue;

            //ArmorStand is a hologram.
            stand.remove();
            removed++;
        }
        KingdomsLang.COMMAND_ADMIN_HOLOGRAM_REMOVED.sendMessage(
                player,
                "%removed%", removed);
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        // Only the first argument gets a hint; it is a placeholder text, not a value list.
        if (args.length == 1) return Collections.singletonList("<radius>");
        return emptyTab();
    }
}
