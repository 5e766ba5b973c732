package org.renvaro.data.managers;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.renvaro.constants.kingdom.Nation;
import org.renvaro.main.Kingdoms;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.utils.QuantumString;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class NationManager extends GroupManager<Nation> {
    /**
     * Static, so getNames works without the manager; emptied and refilled each time a manager is
     * built.
     */
    private static final Map<QuantumString, UUID> NAMES = new ConcurrentHashMap<>();

    public NationManager(Kingdoms plugin) {
        super(plugin, KingdomsConfig.DATABASE_TABLES_NATIONS.getString(), Nation.class, NAMES);
    }

    /**
     * The names of the nations to their ids.
     */
    public static @NonNull Map<QuantumString, UUID> getNames() {
        return NAMES;
    }

    public void renameNation(@NonNull Nation nation, @NonNull String name) {
        rename(nation, name);
    }

    /**
     * A page of the nations, the mightiest first.
     *
     * @param offset how many nations are skipped.
     * @param amount how many nations at most are given.
     */
    public @NonNull List<Nation> getTopNations(int offset, int amount) {
        // All loaded nations are sorted on every call, the comparator reversed so the mightiest
        // comes first. Example: offset 10 and amount 10 give the 11th to 20th; an offset past the
        // end gives an empty list.
        return cache.values().stream()
                .sorted(Nation.getTopComparator().reversed())
                .skip(offset)
                .limit(amount)
                .collect(Collectors.toList());
    }
}
