package org.renvaro.constants.land.structures.type.nexus;

import org.renvaro.constants.land.structures.Structure;
import org.renvaro.events.items.KingdomItemInteractEvent;
import org.renvaro.gui.InteractiveGUI;
import org.renvaro.main.Kingdoms;
import org.renvaro.managers.structures.NationNexusManager;

/**
 * The nation nexus, placed by {@code Nation.placeNexus} in the land of one of the nation's
 * kingdoms.
 */
public class StructureNationNexus extends StructureNexus {
    public StructureNationNexus() {
        super("nation-nexus");
    }

    /**
     * Opens the nexus GUI of the nation of the kingdom whose land the nexus is in.
     */
    @Override
    public InteractiveGUI open(KingdomItemInteractEvent<Structure> event, boolean reopen) {
        // The nation is found through the kingdom owning the land, not through the clicking
        // player's kingdom.
        NationNexusManager.nexus(Kingdoms.get(), event.getPlayer(), event.getKingdomPlayer(), event.getLand().getKingdom().getNation());
        // No InteractiveGUI is returned to the caller.
        return null;
    }
}
