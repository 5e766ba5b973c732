// Stands in for Dynmap's API, which the dynmap plug-in implements.
package org.dynmap;

import org.dynmap.markers.MarkerAPI;

public interface DynmapAPI {
    MarkerAPI getMarkerAPI();
}
