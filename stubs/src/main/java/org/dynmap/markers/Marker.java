// Stands in for Dynmap's point marker: an icon at a position on the map and its label.
package org.dynmap.markers;

public class Marker {
    private final MarkerSet set;
    private final String id;
    private final String world;
    private final double x;
    private final double y;
    private final double z;
    private final String icon;
    private String label;

    Marker(MarkerSet set, String id, String label, String world, double x, double y, double z, String icon) {
        this.set = set;
        this.id = id;
        this.label = label;
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.icon = icon;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void deleteMarker() {
        set.markers.remove(id, this);
    }
}
