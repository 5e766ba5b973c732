package org.renvaro.commands.admin;

import org.bukkit.command.CommandSender;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.structures.Structure;
import org.renvaro.data.DataHandler;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.services.dynmap.ServiceDynmap;
import org.renvaro.services.managers.SoftService;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * Redraws the map markers of every claimed land, and of the structure in it, when Dynmap is on
 * the server.
 */
public class CommandAdminDynmap extends KingdomsCommand {
    public CommandAdminDynmap(KingdomsCommand parent) {
        super("dynmap", parent, KingdomsLang.COMMAND_ADMIN_DYNMAP_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        // Checked first, so ServiceDynmap is never called while Dynmap is absent.
        if (!SoftService.DYNMAP.isAvailable()) {
            KingdomsLang.COMMAND_ADMIN_DYNMAP_UNAVAILABLE.sendError(sender);
            return;
        }

        // Counts lands rather than structures, so a land without a structure still adds one.
        int lands = 0;
        for (Kingdom kingdom : DataHandler.get().getKingdomManager().getKingdoms()) {
            for (Land land : kingdom.getLands()) {
                // The same updates as a claim makes: the structure first, then the land.
                Structure structure = land.getStructure();
                // A land without a structure updates only its own marker.
                if (structure != null) ServiceDynmap.update(structure);
                ServiceDynmap.update(land);
                lands++;
            }
        }
        KingdomsLang.COMMAND_ADMIN_DYNMAP_UPDATED.sendMessage(sender, "%lands%", lands);
    }
}
