/*
 * Keeps Dynmap markers in step with kingdom data inside one shared marker set, fetched or created
 * by the constructor and held statically for the static update and remove methods. Each marker is
 * found by a string id made of a prefix and the object's location or land key. An update either
 * creates the marker or relabels the existing one, and removal deletes it by the same id. Home
 * changes arrive through the set-home event; structure and land changes come through direct calls.
 */
package org.renvaro.services.dynmap;

import java.awt.Color;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.dynmap.DynmapAPI;
import org.dynmap.markers.AreaMarker;
import org.dynmap.markers.Marker;
import org.dynmap.markers.MarkerAPI;
import org.dynmap.markers.MarkerSet;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.location.SimpleChunkLocation;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.land.structures.Structure;
import org.renvaro.events.general.KingdomSetHomeEvent;
import org.renvaro.main.Kingdoms;

/**
 * Kingdom lands, structures and homes as markers of the set {@code kingdoms} on Dynmap's map: each
 * land is its chunk's square in the kingdom's color, each structure and home an icon at its block.
 * Only used when {@link org.renvaro.services.managers.SoftService#DYNMAP} is available; the
 * updates change nothing when the hook could not be made.
 */
public class ServiceDynmap implements Listener {
    /**
     * Static so the static methods can reach it; it stays null until a ServiceDynmap is built, and
     * until then every mark, update and remove returns without doing anything.
     */
    private static MarkerSet markers;
    private final Kingdoms plugin;

    public ServiceDynmap(Kingdoms plugin) {
        this.plugin = plugin;
        MarkerAPI api = ((DynmapAPI) Bukkit.getPluginManager().getPlugin("dynmap")).getMarkerAPI();
        MarkerSet set = api.getMarkerSet("kingdoms");
        // Reusing an existing set with this id keeps the markers already in it rather than making
        // a second set.
        markers = set == null ? api.createMarkerSet("kingdoms", plugin.getName()) : set;
    }

    /**
     * The old home's icon goes now; the new one is drawn once the home is set, after the event.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onSetHome(KingdomSetHomeEvent event) {
        Kingdom kingdom = event.getKingdom();
        // At MONITOR with cancelled events skipped, getHome still returns the old home here, and
        // the old icon's id is derived from that location.
        if (kingdom.getHome() != null) remove(kingdom.getHome());
        // Deferred to a scheduled task so the lambda reads the home after it has been set; a null
        // home draws nothing.
        Bukkit.getScheduler().runTask(plugin, () -> {
            Location home = kingdom.getHome();
            if (home != null) mark("home_" + SimpleLocation.of(home), kingdom.getName(), home, "house");
        });
    }

    private static void mark(String id, String label, Location location, String icon) {
        if (markers == null) return;
        Marker marker = markers.findMarker(id);
        // An existing marker keeps its position and icon and only gets the new label; a moved
        // structure or home has a new id instead.
        if (marker == null) markers.createMarker(id, label, location.getWorld().getName(),
                location.getBlockX(), location.getBlockY(), location.getBlockZ(), icon);
        else marker.setLabel(label);
    }

    private static void unmark(String id) {
        Marker marker = markers == null ? null : markers.findMarker(id);
        if (marker != null) marker.deleteMarker();
    }

    public static void update(Structure structure) {
        Land land = structure.getLand();
        Kingdom kingdom = land == null ? null : land.getKingdom();
        // Structures without a land, or on a land with no kingdom, get no marker;
        // remove(Structure) must rebuild this same id from the location's string form.
        if (kingdom != null) mark("structure_" + structure.getLocation(), kingdom.getName() + ": " + structure.getType().getName(),
                structure.getLocation().toBukkitLocation(), "tower");
    }

    public static void update(Land land) {
        Kingdom kingdom = land.getKingdom();
        if (markers == null || kingdom == null) return;
        String id = "land_" + land.getKey();
        AreaMarker area = markers.findAreaMarker(id);
        if (area == null) {
            SimpleChunkLocation chunk = land.getLocation();
            // Shifting by 4 multiplies the chunk coordinate by 16 to get its block corner; e.g.
            // chunk x = -2 gives -32, so the square spans -32 to -16.
            double x = chunk.getX() << 4, z = chunk.getZ() << 4;
            // Corners go round the square in order, (x,z), (x+16,z), (x+16,z+16), (x,z+16),
            // forming one closed outline.
            area = markers.createAreaMarker(id, kingdom.getName(), chunk.toChunk().getWorld().getName(),
                    new double[]{x, x + 16, x + 16, x}, new double[]{z, z, z + 16, z + 16});
        } else area.setLabel(kingdom.getName());
        Color color = kingdom.getColor() == null ? Color.WHITE : kingdom.getColor();
        // Masking drops the alpha byte of getRGB; e.g. opaque red 0xFFFF0000 becomes 0xFF0000.
        // Fill is 30% opaque, the outline 1 wide at 80%.
        area.setFillStyle(0.3, color.getRGB() & 0xFFFFFF);
        area.setLineStyle(1, 0.8, color.getRGB() & 0xFFFFFF);
    }

    public static void remove(Structure structure) {
        unmark("structure_" + structure.getLocation());
    }

    public static void remove(Land land) {
        // Land markers are area markers, so they are looked up with findAreaMarker rather than
        // through unmark.
        AreaMarker area = markers == null ? null : markers.findAreaMarker("land_" + land.getKey());
        if (area != null) area.deleteMarker();
    }

    public static void remove(Location home) {
        // Must yield the same id onSetHome built from SimpleLocation.of(home), or the icon is not
        // found.
        unmark("home_" + SimpleLocation.of(home));
    }
}
