package org.renvaro.utils;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * A named cooldown on any key (a player, a kingdom, a chunk...). Creating one starts it; it ends
 * by itself once its time has passed.
 */
public final class Cooldown {
    /**
     * Maps a key and name to the end time in epoch milliseconds. The map is concurrent so it can
     * be used from more than one thread.
     */
    private static final Map<Cooldown, Long> COOLDOWNS = new ConcurrentHashMap<>();

    private final Object key;
    private final String name;

    /**
     * Only builds a lookup key; it starts nothing.
     */
    private Cooldown(Object key, String name) {
        this.key = key;
        this.name = name;
    }

    /**
     * Starts (or restarts) the cooldown {@code name} on {@code key} for {@code millis}
     * milliseconds.
     */
    public Cooldown(@NonNull Object key, @NonNull String name, long millis) {
        this(key, name, millis, TimeUnit.MILLISECONDS);
    }

    public Cooldown(@NonNull Object key, @NonNull String name, long time, @NonNull TimeUnit unit) {
        this(key, name);
        // put replaces any earlier end time, which restarts a running cooldown.
        COOLDOWNS.put(this, System.currentTimeMillis() + unit.toMillis(time));
    }

    /**
     * The milliseconds left on the cooldown, or -1 if it is not running.
     */
    public static long getTimeLeft(@NonNull Object key, @NonNull String name) {
        Cooldown cooldown = new Cooldown(key, name);
        Long end = COOLDOWNS.get(cooldown);
        if (end == null) return -1;

        long left = end - System.currentTimeMillis();
        if (left > 0) return left;
        // Expired entries go only when looked up. Removing only on a matching end time keeps a
        // restart made in between.
        COOLDOWNS.remove(cooldown, end);
        return -1;
    }

    public static boolean isInCooldown(@NonNull Object key, @NonNull String name) {
        return getTimeLeft(key, name) != -1;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Cooldown)) return false;
        Cooldown other = (Cooldown) obj;
        // The key's own equals decides, so keys need consistent equals and hashCode.
        return key.equals(other.key) && name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, name);
    }
}
