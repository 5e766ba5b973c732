// Stands in for Dynmap's area marker: a filled polygon on the map and its label.
package org.dynmap.markers;

/**
 * Only stores the values; in Dynmap, AreaMarker is an interface whose changes show on the map.
 */
public class AreaMarker {
    private final MarkerSet set;
    private final String id;
    private final String world;
    private final double[] x;
    private final double[] z;
    private String label;
    private double fillOpacity;
    private int fillColor;
    private int lineWeight;
    private double lineOpacity;
    private int lineColor;

    AreaMarker(MarkerSet set, String id, String label, String world, double[] x, double[] z) {
        this.set = set;
        this.id = id;
        this.label = label;
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setFillStyle(double opacity, int color) {
        this.fillOpacity = opacity;
        this.fillColor = color;
    }

    public void setLineStyle(int weight, double opacity, int color) {
        this.lineWeight = weight;
        this.lineOpacity = opacity;
        this.lineColor = color;
    }

    public void deleteMarker() {
        set.areas.remove(id, this);
    }
}
