/*
 * Defines the "extractor" structure type: it opens a menu showing collection stats with a collect
 * button, builds new extractors, and converts them to and from JSON. The first call to open starts
 * a repeating task that calls open again with reopen true. Each rebuilt menu takes over that task
 * from the GUI currently registered for the player instead of starting another. Serialization adds
 * the last collector UUID and last-collected time to the base fields, and deserialization reads
 * them back along with location and holograms.
 */
package org.renvaro.constants.land.structures.type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.land.structures.Structure;
import org.renvaro.constants.land.structures.StructureType;
import org.renvaro.constants.land.structures.managers.Extractor;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.events.items.KingdomItemInteractEvent;
import org.renvaro.gui.GUIParser;
import org.renvaro.gui.InteractiveGUI;
import org.renvaro.gui.InteractiveGUIManager;
import org.renvaro.main.Kingdoms;
import org.renvaro.utils.internal.FastUUID;
import org.renvaro.utils.nbt.NBTTagCompound;

public class StructureExtractor extends StructureType {

    public StructureExtractor() {
        super("extractor");
    }

    @Override
    public InteractiveGUI open(KingdomItemInteractEvent<Structure> event, boolean reopen) {
        Player player = event.getPlayer();
        Structure structure = event.getKingdomItem();
        KingdomPlayer kp = event.getKingdomPlayer();
        // The cast relies on the event's item having come from this type; build and deserialize
        // here only ever return Extractor instances.
        Extractor extractor = (Extractor) structure;
        // The placeholders are filled once from the extractor's current values, so the menu only
        // shows new time and amount figures when open runs again, which the refresh task and the
        // collect button both do.
        InteractiveGUI gui = GUIParser.parseOption(player, player, "structures/extractor",
                "%time%", extractor.getPassed(), "%amount%", extractor.getAmount(), "%name%", Bukkit.getOfflinePlayer(extractor.getLastCollector()).getName());
        // When the option cannot be parsed, nothing is shown and no refresh timer is started.
        if (gui == null) return null;

        // After collecting, the menu is rebuilt with reopen true so the new amount appears and the
        // existing timer is carried over rather than duplicated.
        gui.push("collect", () -> {
            extractor.collect(kp);
            open(event, true);
        }).push("close", player::closeInventory);

        pushBreakButton(gui, event);

        if (!reopen) {
            // runTaskTimer(plugin, 20, 20) waits 20 ticks and then repeats every 20 ticks, which
            // is about once a second at the normal 20 ticks per second. Each run goes through the
            // reopen branch below.
            gui.setRefreshTask(new BukkitRunnable() {
                @Override
                public void run() {
                    open(event, true);
                }
            }.runTaskTimer(Kingdoms.get(), 20, 20));
        } else {
            // Reads the GUI registered for the player and hands its timer handle to the new menu.
            // If no GUI is registered, the new menu gets no refresh task.
            InteractiveGUI previous = InteractiveGUIManager.getGuis().get(player);
            if (previous != null) gui.setRefreshTask(previous.getRefreshTask());
        }
        putGui(event);
        gui.openInventory(player, reopen, reopen);
        return gui;
    }

    @Override
    public Structure build(SimpleLocation location, KingdomPlayer owner, NBTTagCompound nbtTagCompound) {
        Extractor extractor = new Extractor(this, location);
        // The owner may be null; the last collector is then left unset.
        if (owner != null) extractor.setLastCollector(owner.getId());
        return extractor;
    }

    @Override
    public void serialize(JsonObject json, Structure extractor0, Type type, JsonSerializationContext context) {
        Extractor extractor = (Extractor) extractor0;
        super.serialize(json, extractor0, type, context);
        // The UUID is stored as a string and the last-collected time as a number. Deserialize
        // reads both back under the same keys.
        json.addProperty("lastCollector", FastUUID.toString(extractor.getLastCollector()));
        json.addProperty("lastCollected", extractor.getLastCollected());
    }

    @Override
    public Structure deserialize(JsonObject json, Type type, JsonDeserializationContext context) {
        // Deserialize reads "location" and "holograms", which this class's serialize does not
        // write, so the JSON must already carry them from super.serialize.
        SimpleLocation location = SimpleLocation.fromString(json.get("location").getAsString());

        Extractor extractor = new Extractor(this, location);
        extractor.setLastCollected(json.get("lastCollected").getAsLong());
        extractor.setLastCollector(FastUUID.fromString(json.get("lastCollector").getAsString()));
        extractor.setHolograms(context.deserialize(json.get("holograms"),new TypeToken<Set<UUID>>() {}.getType()));

        return extractor;
    }
}
