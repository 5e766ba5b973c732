package org.renvaro.constants.land.structures.type.nexus;

import org.renvaro.constants.land.structures.StructureType;

/**
 * A nexus: the structure that stands for a group (a kingdom or a nation) in its land. Clicking it
 * opens the group's nexus GUI.
 */
public abstract class StructureNexus extends StructureType {
    /**
     * The name is the structure type's name, such as "nexus" or "nation-nexus".
     */
    public StructureNexus(String name) {
        super(name);
    }
}
