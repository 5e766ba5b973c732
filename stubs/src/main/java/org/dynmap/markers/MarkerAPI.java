// Stands in for Dynmap's marker API: the marker sets shown on the map, by id.
package org.dynmap.markers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MarkerAPI {
    private final Map<String, MarkerSet> sets = new ConcurrentHashMap<>();

    public MarkerSet getMarkerSet(String id) {
        return sets.get(id);
    }

    /** A new set, or null when one with the id exists. */
    public MarkerSet createMarkerSet(String id, String label) {
        MarkerSet set = new MarkerSet(label);
        return sets.putIfAbsent(id, set) == null ? set : null;
    }
}
