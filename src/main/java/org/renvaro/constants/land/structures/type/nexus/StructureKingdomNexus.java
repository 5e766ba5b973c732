package org.renvaro.constants.land.structures.type.nexus;

import org.renvaro.constants.land.structures.Structure;
import org.renvaro.events.items.KingdomItemInteractEvent;
import org.renvaro.gui.InteractiveGUI;
import org.renvaro.managers.structures.NexusManager;

/**
 * The kingdom nexus, placed by {@code Kingdom.placeNexus}.
 */
public class StructureKingdomNexus extends StructureNexus {
    public StructureKingdomNexus() {
        super("nexus");
    }

    /**
     * Opens the nexus GUI of the kingdom whose land the nexus is in.
     */
    @Override
    public InteractiveGUI open(KingdomItemInteractEvent<Structure> event, boolean reopen) {
        NexusManager.nexus(event.getPlayer(), event.getPlayer(), event.getKingdomPlayer(), event.getLand().getKingdom());
        // No InteractiveGUI is returned to the caller. The GUI comes from NexusManager.nexus.
        return null;
    }
}
