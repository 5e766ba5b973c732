package org.renvaro.data;

import org.renvaro.main.Kingdoms;

/**
 * Loads all stored lands and players at start, rather than each the first time it is needed.
 * Kingdoms and nations are always loaded at start by their managers.
 */
public final class StartupCache {
    private StartupCache() {
    }

    public static void init(Kingdoms plugin) {
        // Needs the data handlers and their managers built first, since it asks them for the
        // managers.
        DataHandler data = plugin.getDataHandlers();
        // Every stored land and player goes into memory now, so later lookups need no storage
        // read.
        data.getLandManager().loadAll();
        data.getKingdomPlayerManager().loadAll();
    }
}
