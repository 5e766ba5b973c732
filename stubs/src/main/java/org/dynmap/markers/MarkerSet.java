// Stands in for Dynmap's marker set: a layer of the map with its area and point markers, by id.
package org.dynmap.markers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MarkerSet {
    private final String label;
    final Map<String, AreaMarker> areas = new ConcurrentHashMap<>();
    final Map<String, Marker> markers = new ConcurrentHashMap<>();

    MarkerSet(String label) {
        this.label = label;
    }

    public AreaMarker findAreaMarker(String id) {
        return areas.get(id);
    }

    /** A polygon through the corners, or null when an area with the id exists. */
    public AreaMarker createAreaMarker(String id, String label, String world, double[] x, double[] z) {
        AreaMarker area = new AreaMarker(this, id, label, world, x, z);
        return areas.putIfAbsent(id, area) == null ? area : null;
    }

    public Marker findMarker(String id) {
        return markers.get(id);
    }

    /** A point with the icon, or null when a marker with the id exists. */
    public Marker createMarker(String id, String label, String world, double x, double y, double z, String icon) {
        Marker marker = new Marker(this, id, label, world, x, y, z, icon);
        return markers.putIfAbsent(id, marker) == null ? marker : null;
    }
}
