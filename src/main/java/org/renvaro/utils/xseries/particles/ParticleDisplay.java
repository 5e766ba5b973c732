package org.renvaro.utils.xseries.particles;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

/**
 * A particle and the place it is shown at by default. The shapes of {@link XParticle} are drawn
 * around that place.
 */
public class ParticleDisplay {
    private final Particle particle;
    private final @Nullable Location location;

    private ParticleDisplay(@NonNull Particle particle, @Nullable Location location) {
        this.particle = particle;
        this.location = location;
    }

    /**
     * One particle of the given kind, at the location if one is given.
     */
    public static @NonNull ParticleDisplay simple(@Nullable Location location, @NonNull Particle particle) {
        return new ParticleDisplay(particle, location);
    }

    /**
     * Shows one particle at the location, to everyone who can see it.
     */
    public void spawn(@NonNull Location location) {
        // The particle goes to the world of the given location, not the display's.
        location.getWorld().spawnParticle(particle, location, 1);
    }

    /**
     * Shows one particle at the display's own location moved by the offsets.
     */
    void spawn(double x, double y, double z) {
        // Clones so the offsets never move the stored location, which each shape reuses as its
        // centre for every particle. This form needs a display built with a non-null location.
        spawn(location.clone().add(x, y, z));
    }
}
