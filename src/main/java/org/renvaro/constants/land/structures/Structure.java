/*
 * Models a structure placed on a land, built from a StructureType and a location, and handles its
 * breaking and removal. Breaking drops it as an item or, for a nexus type, clears the kingdom's
 * nexus; then its holograms go and remove runs, which drops any dynmap marker and detaches it from
 * its land.
 */
package org.renvaro.constants.land.structures;

import org.bukkit.Location;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.land.KingdomItem;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.services.dynmap.ServiceDynmap;
import org.renvaro.services.managers.SoftService;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class Structure extends KingdomItem<StructureType> {

    public Structure(String world, int x, int y, int z, StructureType type) {
        this(type, new SimpleLocation(world, x, y, z));
    }

    public Structure(@NonNull StructureType type, @NonNull SimpleLocation location) {
        super("Structure", type, location);
    }

    @Override
    public void onBreak(@NonNull Kingdom kingdom, @NonNull Location loc) {
        if (!type.isNexus()) {
            ItemStack item = getItem(kingdom);
            // The drop uses the kingdom-specific item from getItem, and the type then sets the
            // name on the dropped entity.
            Item dropped = loc.getWorld().dropItemNaturally(loc, item);
            type.droppedItemName(dropped);
        } else {
            kingdom.setNexus(null);
        }

        removeHolograms();
        remove();
    }

    @Override
    public void remove() {
        if (SoftService.DYNMAP.isAvailable()) {
            ServiceDynmap.remove(this);
        }

        getLand().setStructure(null);
    }

}
