/*
 * Handles the unclaimall command, which releases a kingdom's lands in one step and then charges a
 * configured resource point cost. runCommand checks the sender, the kingdom, the UNCLAIM
 * permission and whether the kingdom can pay the cost. When confirmation is on, it either opens a
 * confirm GUI whose confirm button runs unclaimAll, or it uses a cooldown as a two-step prompt.
 * With confirmation off it calls unclaimAll at once.
 */
package org.renvaro.commands.general.claims;

import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.land.location.SimpleChunkLocation;
import org.renvaro.constants.player.DefaultKingdomPermission;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.gui.GUIParser;
import org.renvaro.gui.InteractiveGUI;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.Cooldown;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandUnclaimAll extends KingdomsCommand {

    public CommandUnclaimAll() {
        super("unclaimall", KingdomsLang.COMMAND_UNCLAIMALL_DESCRIPTION);
    }

    /**
     * Unclaims every land, or all but nexus land when the keep-nexus option is on. It then
     * subtracts the cost by adding its negation and reports how many chunks the unclaim call
     * returned. The cost is charged even when no land was released.
     */
    private static void unclaimAll(Player player, KingdomPlayer kingdomPlayer, Kingdom kingdom) {
        Set<SimpleChunkLocation> chunks;

        if (KingdomsConfig.Claims.UNCLAIM_ALL_KEEP_NEXUS_LAND.getManager().getBoolean()) {
            chunks = kingdom.unclaimIf(kingdomPlayer, land -> !land.isNexusLand());
        } else {
            chunks = kingdom.unclaimAll(kingdomPlayer);
        }
        kingdom.addResourcePoints(-KingdomsConfig.Claims.UNCLAIM_ALL_COST.getManager().getInt());

        KingdomsLang.COMMAND_UNCLAIMALL_SUCCESS.sendMessage(player, "%lands%", chunks.size());
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        if (!(sender instanceof Player)) {
            sendPlayersOnly();
            return;
        }

        Player player = (Player) sender;
        KingdomPlayer kingdomPlayer = KingdomPlayer.getKingdomPlayer(player);

        Kingdom kingdom = kingdomPlayer.getKingdom();
        if (kingdom == null) {
            KingdomsLang.NO_KINGDOM_DEFAULT.sendMessage(sender);
            return;
        }

        if (!kingdomPlayer.hasPermission(DefaultKingdomPermission.UNCLAIM)) {
            DefaultKingdomPermission.UNCLAIM.sendDeniedMessage(player);
            return;
        }

        int amount = KingdomsConfig.Claims.UNCLAIM_ALL_COST.getManager().getInt();
        // A cost of 0 skips the resource point check. The cost is compared here and deducted in
        // unclaimAll, once the lands are unclaimed.
        if (amount != 0 && kingdom.getResourcePoints() < amount) {
            KingdomsLang.COMMAND_UNCLAIMALL_NOT_ENOUGH_RESOURCEPOINTS.sendMessage(player);
            return;
        }

        if (KingdomsConfig.Claims.UNCLAIM_ALL_CONFIRM_ENABLED.getManager().getBoolean()) {
            if (KingdomsConfig.Claims.UNCLAIM_ALL_CONFIRM_GUI.getManager().getBoolean()) {
                // A null GUI ends the command without a message. The cost was checked before the
                // GUI opened, but it is charged only when confirm is clicked.
                InteractiveGUI gui = GUIParser.parseOption(player, "confirm/unclaimall");
                if (gui == null) return;

                gui.push("confirm", () -> {
                    player.closeInventory();
                    unclaimAll(player, kingdomPlayer, kingdom);
                });
                gui.push("cancel", player::closeInventory);

                gui.openInventory(player);
                return;
            }

            // The cooldown serves as the confirmation window. The first run starts it and shows
            // the land count, and a repeat while it is active falls through to unclaimAll. For
            // example, with a confirm time of 10, running the command again within that period
            // unclaims, while waiting longer starts a new prompt.
            if (!Cooldown.isInCooldown(player.getUniqueId(), "UNCLAIMALL")) {
                new Cooldown(player.getUniqueId(), "UNCLAIMALL", KingdomsConfig.Claims.UNCLAIM_ALL_CONFIRM_TIME.getManager().getInt());
                KingdomsLang.COMMAND_UNCLAIMALL_CONFIRM.sendMessage(player, "%lands%", kingdomPlayer.getKingdom().getLandLocations().size());
                return;
            }
        }

        unclaimAll(player, kingdomPlayer, kingdom);
    }
}
