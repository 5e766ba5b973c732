/*
 * Tracks when an extractor structure was last emptied and by whom, and turns the elapsed time into
 * resource points for the owning kingdom. getAmount derives the yield from configured interval,
 * amount and capacity, and collect pays it out and restarts the clock. Both read the same
 * lastCollected timestamp.
 */
package org.renvaro.constants.land.structures.managers;

import java.util.Objects;
import java.util.UUID;

import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.land.structures.Structure;
import org.renvaro.constants.land.structures.StructureType;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.utils.TimeFormatter;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

public class Extractor extends Structure {
    private long lastCollected;
    private UUID lastCollector;

    public Extractor(StructureType type, SimpleLocation location) {
        super(type, location);
        // A new extractor starts with nothing stored, because elapsed time counts from creation.
        lastCollected = System.currentTimeMillis();
    }

    public long getLastCollected() {
        return lastCollected;
    }

    public void setLastCollected(long lastCollected) {
        this.lastCollected = lastCollected;
    }

    public UUID getLastCollector() {
        return lastCollector;
    }

    public void setLastCollector(UUID lastCollector) {
        this.lastCollector = lastCollector;
    }

    public String getPassed() {
        long timePassed = System.currentTimeMillis() - lastCollected;
        return new TimeFormatter(timePassed).format();
    }

    public long getAmount() {
        long timePassedInMillis = System.currentTimeMillis() - lastCollected;
        // Integer division drops partial intervals; with a 60000 ms interval, 5 per interval and
        // capacity 100, 150000 ms elapsed gives 2 intervals and 10 points, while 1800000 ms gives
        // 150, capped to 100.
        long intervals = timePassedInMillis / KingdomsConfig.Structures.EXTRACTOR_GENERATOR_EVERY
                .getManager().getTimeMillis();

        // How much it provides
        long toGive = intervals * KingdomsConfig.Structures.EXTRACTOR_GENERATOR_AMOUNT.getManager()
                .getInt();

        // Make sure there's a limit on how much is generated
        int capacity = KingdomsConfig.Structures.EXTRACTOR_CAPACITY.getManager().getInt();
        if (toGive > capacity) toGive = capacity;

        return toGive;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 15;
        result = prime * result + super.hashCode();
        // Both collector and timestamp are part of the hash, so the hash changes after each
        // collect.
        result = prime * result + Objects.hashCode(lastCollector);
        result = prime * result + Long.hashCode(lastCollected);
        return result;
    }

    public void collect(@Nullable KingdomPlayer player) {
        collect(player == null ? null : player.getId());
    }

    public void collect(@Nullable UUID uuid) {
        Kingdom kingdom = getLand().getKingdom();
        kingdom.addResourcePoints(getAmount());

        // A null collector still pays out and resets the timer but keeps the previous collector
        // recorded.
        if (uuid != null) this.lastCollector = uuid;
        lastCollected = System.currentTimeMillis();
    }
}
