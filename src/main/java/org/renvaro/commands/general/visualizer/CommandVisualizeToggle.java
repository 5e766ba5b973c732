/*
 * Flips the usingMarkers flag on the player's KingdomPlayer and updates the view to match:
 * switching it off clears their visualizers, and switching it on draws the indicator for the land
 * and chunk they stand in. Unlike the permanent command, this state lives on the KingdomPlayer
 * rather than in LandVisualizer's set.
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

public class CommandVisualizeToggle extends KingdomsCommand {
    public CommandVisualizeToggle(KingdomsCommand parent) {
        super("toggle", parent, KingdomsLang.COMMAND_VISUALIZE_TOGGLE_DESCRIPTION);
    }
    
    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        if (!(sender instanceof Player)) {
            sendPlayersOnly();
            return;
        }
        var player = (Player) sender;
        var kp = KingdomPlayer.getKingdomPlayer(player);
        // The old value is read first and drives the branch, so on being true means the flag has
        // just been switched off.
        boolean on = kp.isUsingMarkers();
        
        kp.setUsingMarkers(!on);
        if (on) {
            KingdomsLang.COMMAND_VISUALIZE_TOGGLE_DISABLED.sendMessage(player);
            LandVisualizer.removeVisualizers(player, true);
        } else {
            KingdomsLang.COMMAND_VISUALIZE_TOGGLE_ENABLED.sendMessage(player);
            LandVisualizer.displayLandIndicator(player, kp,
                    Land.getLand(player.getLocation()), player.getLocation().getChunk(), true, true);
        }
    }
}
