/*
 * Toggles whether a player's UUID is in LandVisualizer's shared permanent set. Leaving the set
 * removes their visualizers, and joining it draws the indicator for the land and chunk they stand
 * in.
 */
package org.renvaro.commands.general.visualizer;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.managers.land.LandVisualizer;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandVisualizePermanent extends KingdomsCommand {
    public CommandVisualizePermanent(KingdomsCommand parent) {
        super("permanent", parent, KingdomsLang.COMMAND_VISUALIZE_PERMANENT_DESCRIPTION);
    }
    
    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        if (!(sender instanceof Player)) {
            sendPlayersOnly();
            return;
        }
        var player = (Player) sender;
        // Set.remove returns true only if the UUID was present, so this one call both tests the
        // toggle and clears it; when the UUID is absent, the code falls through to enabling.
        if (LandVisualizer.getPermanent().remove(player.getUniqueId())) {
            KingdomsLang.COMMAND_VISUALIZE_PERMANENT_DISABLED.sendMessage(player);
            LandVisualizer.removeVisualizers(player, true);
            return;
        }
        KingdomsLang.COMMAND_VISUALIZE_PERMANENT_ENABLED.sendMessage(player);
        // The UUID joins the set before the indicator is drawn.
        LandVisualizer.getPermanent().add(player.getUniqueId());
        LandVisualizer.displayLandIndicator(player, KingdomPlayer.getKingdomPlayer(player),
                Land.getLand(player.getLocation()), player.getLocation().getChunk(), true, true);
    }
}
