/*
 * Holds each land by its chunk. Keys from the configured lands table are read back with
 * SimpleChunkLocation.fromString, and StartupCache loads every land at start.
 */
package org.renvaro.data.managers;

import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.location.SimpleChunkLocation;
import org.renvaro.data.DataManager;
import org.renvaro.main.Kingdoms;
import org.renvaro.main.config.KingdomsConfig;

/**
 * The lands, by their chunks.
 */
public class LandManager extends DataManager<SimpleChunkLocation, Land> {
    public LandManager(Kingdoms plugin) {
        super(plugin, KingdomsConfig.DATABASE_TABLES_LANDS.getString(), Land.class, SimpleChunkLocation::fromString);
    }
}
