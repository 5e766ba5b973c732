/*
 * Holds each player's kingdom data by UUID. The table name comes from the config, and stored keys
 * are turned back into UUIDs with FastUUID.fromString. StartupCache loads all of them at start.
 */
package org.renvaro.data.managers;

import java.util.UUID;

import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.data.DataManager;
import org.renvaro.main.Kingdoms;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.utils.internal.FastUUID;

/**
 * The players' kingdom data, by their UUIDs.
 */
public class KingdomPlayerManager extends DataManager<UUID, KingdomPlayer> {
    public KingdomPlayerManager(Kingdoms plugin) {
        super(plugin, KingdomsConfig.DATABASE_TABLES_PLAYERS.getString(), KingdomPlayer.class, FastUUID::fromString);
    }
}
