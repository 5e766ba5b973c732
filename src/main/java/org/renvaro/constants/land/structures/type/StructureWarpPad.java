/*
 * Opening a pad builds its GUI from the "structures/warppad" template, fills the "pads" slots with
 * the kingdom's other warp pads, and wires the rename, close and break buttons before the
 * inventory opens. Placing a pad from an item (build) and loading one from JSON (deserialize) both
 * create a WarpPad of this type. The JSON that serialize writes is what deserialize reads, with
 * "name" added to the shared structure fields.
 */
package org.renvaro.constants.land.structures.type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.location.SimpleChunkLocation;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.land.structures.Structure;
import org.renvaro.constants.land.structures.StructureType;
import org.renvaro.constants.land.structures.managers.WarpPad;
import org.renvaro.constants.player.DefaultKingdomPermission;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.events.items.KingdomItemInteractEvent;
import org.renvaro.gui.GUIOption;
import org.renvaro.gui.GUIParser;
import org.renvaro.gui.InteractiveGUI;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.nbt.NBTTagCompound;
import org.renvaro.utils.nbt.NBTType;

/**
 * Warp pads are named structures; the name goes with the pad's item and its saved data. A pad's
 * GUI warps the player to another pad of the kingdom, or renames the pad.
 */
public class StructureWarpPad extends StructureType {

    public StructureWarpPad() {
        super("warppad");
    }

    @Override
    public InteractiveGUI open(KingdomItemInteractEvent<Structure> event, boolean reopen) {
        Player player = event.getPlayer();
        Structure pad = event.getKingdomItem();

        Kingdom kingdom = event.getLand().getKingdom();
        InteractiveGUI gui = GUIParser.parseOption(player, "structures/warppad", pad.getEdits(kingdom));
        // When no GUI is parsed for the player, nothing is opened and the caller gets null.
        if (gui == null) return null;

        // The kingdom's other pads, each warping the player on top of it.
        GUIOption holding = gui.getHoldingOption("pads");
        GUIOption.SlotIterator slots = holding.getSlotIterator();
        // Lands that are not loaded or hold no warp pad are skipped, and so is the clicked pad
        // itself, compared by identity.
        for (SimpleChunkLocation chunk : kingdom.getLandLocations()) {
            Land land = chunk.getLand();
            if (land == null || !(land.getStructure() instanceof WarpPad) || land.getStructure() == pad) continue;
            WarpPad other = (WarpPad) land.getStructure();
            // Each slot gets its own copy, so filling in one pad's variables leaves the template
            // item unchanged for the next pad.
            ItemStack item = holding.getItem().clone();
            GUIOption.defineVariables(item, player, other.getEdits(kingdom).toArray());
            gui.push(holding, item, slots.next(), () -> {
                player.closeInventory();
                // The stored location is the block's corner, so 0.5 centres the player on the pad
                // and 1 puts them on top of it; a pad at 10, 64, -3 sends them to 10.5, 65, -2.5.
                player.teleport(other.getLocation().toBukkitLocation().add(0.5, 1, 0.5));
                KingdomsLang.WARPPAD_TELEPORTED.sendMessage(player, "%name%", other.getName());
            });
        }

        gui.push("rename", () -> {
            // The permission is checked when the button is clicked, so a member without it never
            // starts the rename conversation.
            if (!event.getKingdomPlayer().hasPermission(DefaultKingdomPermission.STRUCTURES)) {
                DefaultKingdomPermission.STRUCTURES.sendDeniedMessage(player);
                return;
            }
            KingdomsLang.WARPPAD_RENAME.sendMessage(player);
            // What the player types next in the "rename" conversation goes to the callback below.
            gui.startConversation(player, "rename");
        }, name -> {
            ((WarpPad) pad).setName(name);
            KingdomsLang.WARPPAD_RENAMED.sendMessage(player, "%name%", name);
            InteractiveGUI.endConversation(player);
        }).push("close", player::closeInventory);

        pushBreakButton(gui, event);
        putGui(event);
        gui.openInventory(player);
        return gui;
    }

    /**
     * A pad placed from an item takes the name the item carries.
     */
    @Override
    public Structure build(SimpleLocation location, KingdomPlayer player, NBTTagCompound nbt) {
        WarpPad pad = new WarpPad(this, location);
        if (nbt != null) {
            // With no NBT or no "Name" string, the pad keeps the name WarpPad gives it.
            String name = nbt.get("Name", NBTType.STRING);
            if (name != null) pad.setName(name);
        }
        return pad;
    }

    @Override
    public void serialize(JsonObject json, Structure structure, Type type, JsonSerializationContext context) {
        // deserialize reads location, level and holograms as well as name, so the base fields must
        // be written here too.
        super.serialize(json, structure, type, context);
        json.addProperty("name", ((WarpPad) structure).getName());
    }

    @Override
    public Structure deserialize(JsonObject json, Type type, JsonDeserializationContext context) {
        // The location is stored in the "world, x, y, z" text form.
        SimpleLocation location = SimpleLocation.fromString(json.get("location").getAsString());

        WarpPad pad = new WarpPad(this, location);
        pad.setLevel(json.get("level").getAsInt());
        pad.setName(json.get("name").getAsString());
        // The TypeToken keeps the Set<UUID> element type, which erasure would lose, so Gson can
        // build a set of UUIDs.
        pad.setHolograms(context.deserialize(json.get("holograms"), new TypeToken<Set<UUID>>() {}.getType()));
        return pad;
    }
}
