package org.renvaro.utils;

import java.util.concurrent.TimeUnit;

import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * Writes a duration in milliseconds as days, hours, minutes and seconds, e.g. 3723000 gives
 * "1h 2m 3s". Parts that are zero are left out; under a second gives "0s". A negative duration
 * gets a leading minus.
 */
public final class TimeFormatter {
    private final long millis;

    public TimeFormatter(long millis) {
        this.millis = millis;
    }

    public @NonNull String format() {
        // Parts are taken from the absolute value, and the sign is written once below.
        long time = Math.abs(millis);
        long days = TimeUnit.MILLISECONDS.toDays(time);
        // Each part is taken modulo the next larger unit, so 90000000 ms gives "1d 1h".
        long hours = TimeUnit.MILLISECONDS.toHours(time) % 24;
        long minutes = TimeUnit.MILLISECONDS.toMinutes(time) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(time) % 60;

        StringBuilder builder = new StringBuilder(16);
        if (millis < 0) builder.append('-');
        if (days != 0) builder.append(days).append("d ");
        if (hours != 0) builder.append(hours).append("h ");
        if (minutes != 0) builder.append(minutes).append("m ");
        // A length of at most 1 means nothing but an optional '-' was written, so at least "0s"
        // shows; -500 gives "-0s".
        if (seconds != 0 || builder.length() <= 1) builder.append(seconds).append("s ");
        // Every part ends with a space; the last one is removed.
        return builder.substring(0, builder.length() - 1);
    }
}
