package org.renvaro.managers.structures;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.player.DefaultKingdomPermission;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.gui.GUIParser;
import org.renvaro.gui.InteractiveGUI;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.KingdomsLang;

/**
 * The kingdom nexus GUI (the GUI file {@code nexus/kingdom}): the kingdom's resource points and
 * bank, and its nexus chest. The upgrades and kingdom items are added by the nexus job (J24).
 */
public final class NexusManager {
    private NexusManager() {
    }

    /**
     * Opens a kingdom's nexus GUI. Players in admin mode may open any nexus; others only their own
     * kingdom's, with the nexus permission of their rank.
     *
     * @param player      the player who opens the GUI.
     * @param placeholder the player whose placeholders fill the GUI.
     * @param kp          the member whose rank decides, usually the player's own data.
     * @param kingdom     the kingdom of the nexus.
     */
    public static void nexus(Player player, OfflinePlayer placeholder, KingdomPlayer kp, Kingdom kingdom) {
        if (!KingdomPlayer.getKingdomPlayer(player).isAdmin()) {
            if (!kingdom.isMember(player)) {
                KingdomsLang.OTHER_KINGDOMS_STRUCTURE_INTERACT.sendMessage(player);
                KingdomsConfig.errorSound(player);
                return;
            }
            if (!kp.hasPermission(DefaultKingdomPermission.NEXUS)) {
                DefaultKingdomPermission.NEXUS.sendDeniedMessage(player);
                return;
            }
        }

        InteractiveGUI gui = GUIParser.parseOption(player, placeholder, "nexus/kingdom",
                "%kingdom%", kingdom.getName(),
                "%resource_points%", kingdom.getResourcePoints(),
                "%bank%", kingdom.getBank());
        if (gui == null) return;
        // The info option only shows the kingdom's figures; clicking it does nothing.
        gui.push("info", () -> {})
                .push("chest", () -> player.openInventory(kingdom.getNexusChest()))
                .push("close", player::closeInventory);
        gui.openInventory(player);
    }
}
