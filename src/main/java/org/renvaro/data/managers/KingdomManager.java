/*
 * Holds the kingdoms, which GroupManager loads at start, together with their name index. NAMES is
 * static and is passed to the superclass, which clears and refills it each time a manager is
 * built, so getNames gives the entries of the latest one.
 */
package org.renvaro.data.managers;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.main.Kingdoms;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.utils.QuantumString;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class KingdomManager extends GroupManager<Kingdom> {
    private static final Map<QuantumString, UUID> NAMES = new ConcurrentHashMap<>();

    public KingdomManager(Kingdoms plugin) {
        super(plugin, KingdomsConfig.DATABASE_TABLES_KINGDOMS.getString(), Kingdom.class, NAMES);
    }

    /**
     * The names of the kingdoms to their ids.
     */
    public static @NonNull Map<QuantumString, UUID> getNames() {
        return NAMES;
    }

    /**
     * Call this before the kingdom takes the new name, because rename finds the old entry through
     * the kingdom's current name.
     */
    public void renameKingdom(@NonNull Kingdom kingdom, @NonNull String name) {
        rename(kingdom, name);
    }

    public @NonNull Collection<Kingdom> getKingdoms() {
        return cache.values();
    }
}
