package org.renvaro.managers.structures;

import org.bukkit.entity.Player;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.gui.GUIParser;
import org.renvaro.gui.InteractiveGUI;
import org.renvaro.main.Kingdoms;
import org.renvaro.main.locale.KingdomsLang;

/**
 * The nation nexus GUI (the GUI file {@code nexus/nation}): the nation's resource points and bank.
 * A nation has no chest or upgrades of its own; those are its kingdoms'.
 */
public final class NationNexusManager {
    private NationNexusManager() {
    }

    /**
     * Opens a nation's nexus GUI.
     *
     * @param plugin the plug-in.
     * @param player the player who opens the GUI.
     * @param kp     the player's data.
     * @param nation the nation of the nexus, null if the player's kingdom has none.
     */
    public static void nexus(Kingdoms plugin, Player player, KingdomPlayer kp, Nation nation) {
        if (nation == null) {
            KingdomsLang.NO_NATION.sendMessage(player);
            return;
        }

        InteractiveGUI gui = GUIParser.parseOption(player, player, "nexus/nation",
                "%nation%", nation.getName(),
                "%resource_points%", nation.getResourcePoints(),
                "%bank%", nation.getBank());
        if (gui == null) return;
        // The info option only shows the nation's figures; clicking it does nothing.
        gui.push("info", () -> {}).push("close", player::closeInventory);
        gui.openInventory(player);
    }
}
