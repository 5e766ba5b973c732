/*
 * A warp pad structure that carries a display name, set from the configured default when the pad
 * is created. The name feeds both the text substitutions used for its display and the NBT written
 * onto its item, so a renamed pad keeps its name when turned back into an item.
 */
package org.renvaro.constants.land.structures.managers;

import java.util.List;

import org.bukkit.inventory.ItemStack;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.land.structures.Structure;
import org.renvaro.constants.land.structures.StructureType;
import org.renvaro.data.Pair;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.utils.nbt.NBTTagCompound;
import org.renvaro.utils.nbt.NBTType;
import org.renvaro.utils.nbt.NBTWrappers;

public class WarpPad extends Structure {
    private String name;

    public WarpPad(StructureType type, SimpleLocation location) {
        super(type, location);
        this.name = KingdomsConfig.Structures.STRUCTURES_WARPPAD_DEFAULT_NAME.getManager()
                .getString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public List<Object> getEdits(Kingdom kingdom) {
        // Adds a "%name%" replacement holding the pad's name to the edits from the parent.
        return mergeEdits(super.getEdits(kingdom), "%name%", name);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Pair<ItemStack, NBTTagCompound> getTags() {
        // The raw Pair lets the value be treated as the wrapper compound, which gets the pad's
        // name as a string tag named Name inside its Kingdoms compound.
        Pair tags = super.getTags();
        ((NBTWrappers.NBTTagCompound) tags.getValue()).getCompound("Kingdoms")
                .set("Name", NBTType.STRING, name);

        return tags;
    }
}
