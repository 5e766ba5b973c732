package org.renvaro.utils.xseries;

import com.google.common.base.Enums;

import java.util.Locale;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

/**
 * The sounds the plug-in and its settings name, each mapped to the server's sound of the same
 * name. A sound setting reads {@code NAME, volume, pitch}, e.g.
 * {@code BLOCK_NOTE_BLOCK_PLING, 1, 1}; volume and pitch are 1 when left out. An empty setting or
 * {@code none} plays nothing.
 */
public enum XSound {
    /**
     * The constants carry the server's sound names; parse looks them up by name in both enums.
     */
    BLOCK_NOTE_BLOCK_BASS, BLOCK_NOTE_BLOCK_HAT, BLOCK_NOTE_BLOCK_PLING,
    ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_WITHER_SPAWN;

    /**
     * A single shared array, made once; callers must not change its elements.
     */
    public static final XSound[] VALUES = values();

    /**
     * Plays the sound setting at the location for everyone near it.
     */
    public static void play(@NonNull Location location, @Nullable String sound) {
        SoundSetting setting = parse(sound);
        // Played in the world, so players near the location hear it.
        if (setting != null) location.getWorld().playSound(location, setting.sound, setting.volume, setting.pitch);
    }

    /**
     * Plays the sound setting to the player alone, where the player stands.
     */
    public static void play(@NonNull Player player, @Nullable String sound) {
        SoundSetting setting = parse(sound);
        if (setting != null) player.playSound(player.getLocation(), setting.sound, setting.volume, setting.pitch);
    }

    /**
     * Reads a sound setting; null if it is empty, {@code none} or names no known sound.
     *
     * @throws NumberFormatException if the volume or pitch is not a number.
     */
    private static @Nullable SoundSetting parse(@Nullable String sound) {
        if (sound == null) return null;
        // Trailing empty parts are dropped: "PLING, 1," has two parts. "PLING,,2" has an empty
        // volume, and parseFloat throws NumberFormatException.
        String[] split = sound.split(",");
        // Spaces become underscores; dashes are kept as they are.
        String name = split[0].trim().toUpperCase(Locale.ENGLISH).replace(' ', '_');
        if (name.isEmpty() || name.equals("NONE")) return null;

        // The name must be one of this enum's sounds and also exist on the server, or nothing
        // plays.
        if (!Enums.getIfPresent(XSound.class, name).isPresent()) return null;
        Sound bukkit = Enums.getIfPresent(Sound.class, name).orNull();
        if (bukkit == null) return null;

        // E.g. "BLOCK_NOTE_BLOCK_PLING, 0.5" gives volume 0.5 and pitch 1.
        float volume = split.length > 1 ? Float.parseFloat(split[1].trim()) : 1;
        float pitch = split.length > 2 ? Float.parseFloat(split[2].trim()) : 1;
        return new SoundSetting(bukkit, volume, pitch);
    }

    private static final class SoundSetting {
        private final Sound sound;
        private final float volume, pitch;

        private SoundSetting(Sound sound, float volume, float pitch) {
            this.sound = sound;
            this.volume = volume;
            this.pitch = pitch;
        }
    }
}
