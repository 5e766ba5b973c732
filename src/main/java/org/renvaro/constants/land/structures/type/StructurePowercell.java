/*
 * Defines the "powercell" structure type, whose menu offers only a close button and the shared
 * break button, with no build or JSON overrides of its own.
 */
package org.renvaro.constants.land.structures.type;

import org.bukkit.entity.Player;
import org.renvaro.constants.land.structures.Structure;
import org.renvaro.constants.land.structures.StructureType;
import org.renvaro.events.items.KingdomItemInteractEvent;
import org.renvaro.gui.GUIParser;
import org.renvaro.gui.InteractiveGUI;

public class StructurePowercell extends StructureType {

    public StructurePowercell() {
        super("powercell");
    }

    @Override
    public InteractiveGUI open(KingdomItemInteractEvent<Structure> event, boolean reopen) {
        Player player = event.getPlayer();

        InteractiveGUI gui = GUIParser.parseOption(player, "structures/powercell");
        if (gui == null) return null;

        gui.push("close", player::closeInventory);

        // Follows the same order as the other structure types: the break button first, then
        // putGui, then opening the inventory.
        pushBreakButton(gui, event);
        putGui(event);
        gui.openInventory(player);
        return gui;
    }
}
