package org.renvaro.constants.land.structures;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Set;
import java.util.UUID;

import org.bukkit.inventory.ItemStack;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.land.KingdomItemType;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.land.structures.type.nexus.StructureNationNexus;
import org.renvaro.constants.land.structures.type.nexus.StructureNexus;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.events.items.KingdomItemInteractEvent;
import org.renvaro.gui.InteractiveGUI;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.config.SharedConfig;
import org.renvaro.utils.StringUtils;
import org.renvaro.utils.nbt.ItemNBT;
import org.renvaro.utils.nbt.NBTTagCompound;
import org.renvaro.utils.nbt.NBTType;

public abstract class StructureType extends KingdomItemType<Structure> {
    public static final String METADATA = "Structure";

    public StructureType(String name) {
        super(name);
    }

    /**
     * Reads the type name stored in the item's NBT under METADATA; items without that tag, or with
     * an unregistered name, give null.
     */
    public static StructureType getType(ItemStack item) {
        String name = ItemNBT.getTag(item).get(METADATA, NBTType.STRING);
        return name == null ? null : StructureRegistry.getType(name);
    }

    /**
     * Opens the GUI for this Structure
     *
     * @param e           interaction event
     * @param reopen      true when the GUI is opened again over the player's open one, as a
     *                    refresh
     * @return the GUI
     */
    public abstract InteractiveGUI open(KingdomItemInteractEvent<Structure> e, boolean reopen);

    @Override
    public Structure build(SimpleLocation location, KingdomPlayer placer,
            NBTTagCompound nbt) {
        // The base build ignores the placer and placement data; subclasses that need state
        // override this.
        return new Structure(this, location);
    }

    /**
     * Checks whether this structure type is a national nexus type instance, basically checks
     * {@code this instanceof StructureNationNexus}
     *
     * @return true if is
     */
    public boolean isNationalNexus() {
        return this instanceof StructureNationNexus;
    }

    /**
     * Gets the structure's option
     *
     * @param option the option name
     * @return shared configuration option instance
     */
    @Override
    public SharedConfig getOption(String option) {
        // The type name goes through configOption before it is joined with the option, e.g. option
        // "cost" gives "<converted name>.cost".
        String name = StringUtils.configOption(this.name);
        return KingdomsConfig.Structures.STRUCTURES.getManager()
                .withProperty(name + '.' + option);
    }

    public boolean isNexus() {
        return this instanceof StructureNexus;
    }

    // GSON enforced methods

    public void serialize(JsonObject object, Structure structure, Type type,
            JsonSerializationContext context) {
        // Keys written here must match those read in deserialize.
        object.addProperty("location", structure.getLocation().toString());
        object.addProperty("type", name);
        object.addProperty("level", structure.getLevel());
        object.add("holograms", context.serialize(structure.getHolograms(),
                new TypeToken<Set<UUID>>() {}.getType()));
    }

    public ItemStack buildItem(Kingdom kingdom) {
        // Builds a throwaway structure at a placeholder location with no placer or placement only
        // to render its item.
        return build(new SimpleLocation(" ", 0, 0, 0), null, null).getItem(kingdom);
    }

    // We perform various casts here for GSON because generics don't work in GSON
    public Structure deserialize(JsonObject object, Type type,
            JsonDeserializationContext context) {
        SimpleLocation location = SimpleLocation.fromString(object.get("location").getAsString());
        Structure result = new Structure(this, location);

        // "level" is optional on read, so entries without it keep the constructor's default level.
        JsonElement level = object.get("level");
        if (level != null) result.setLevel(level.getAsInt());

        // "holograms" is passed on even if absent, so the result depends on how the context
        // handles a missing element.
        result.setHolograms(context.deserialize(object.get("holograms"),
                new TypeToken<Set<UUID>>() {}.getType()));
        return result;
    }
}
