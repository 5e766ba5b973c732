package org.renvaro.services.dynmap;

import org.bukkit.Location;
import org.bukkit.event.Listener;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.structures.Structure;
import org.renvaro.main.Kingdoms;

/**
 * Kingdom lands, structures and homes as markers on Dynmap's map. Only used when
 * {@link org.renvaro.services.managers.SoftService#DYNMAP} is available. Dynmap's marker API is
 * not on this build's class path: the hook fails when it is made (the failure is logged and the
 * start goes on), so there is no marker set, and the updates below have nothing to change.
 */
public class ServiceDynmap implements Listener {
    public ServiceDynmap(Kingdoms plugin) {
        throw new UnsupportedOperationException("Dynmap is on the server, but " + plugin.getName() + " has no hook for its marker API in this build");
    }

    public static void update(Structure structure) {
    }

    public static void update(Land land) {
    }

    public static void remove(Structure structure) {
    }

    public static void remove(Land land) {
    }

    public static void remove(Location home) {
    }
}
