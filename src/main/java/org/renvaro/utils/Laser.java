package org.renvaro.utils;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.xseries.particles.ParticleDisplay;
import org.renvaro.utils.xseries.particles.XParticle;

/**
 * A beam of flame particles between two locations, drawn again every few ticks while it runs.
 */
public class Laser {
    /**
     * Ticks between two drawings of the beam, and the space in blocks between its particles.
     */
    private static final long PERIOD = 2L;
    private static final double RATE = 0.25;

    /**
     * No location of its own; the line supplies each particle's position.
     */
    private static final ParticleDisplay DISPLAY = ParticleDisplay.simple(null, Particle.FLAME);

    private final Location start;
    private Location end;
    private final int duration;
    private final int distance;
    private BukkitTask task;
    private long ticks;

    /**
     * @param duration seconds the beam runs once started, or -1 to run until stopped.
     * @param distance the beam is drawn only while a player is within this many blocks of its
     *                 start.
     * @throws ReflectiveOperationException never with particles; declared because callers handle
     *                                      a beam that cannot be made.
     */
    public Laser(@NonNull Location start, @NonNull Location end, int duration, int distance) throws ReflectiveOperationException {
        // Copies, so later changes to the caller's locations do not move the beam.
        this.start = start.clone();
        this.end = end.clone();
        this.duration = duration;
        this.distance = distance;
    }

    public void start(@NonNull Plugin plugin) {
        // Draws at once, then every PERIOD ticks.
        task = new BukkitRunnable() {
            @Override
            public void run() {
                // Duration is in seconds at 20 ticks each: 5 seconds stops at 100 ticks, after 50
                // drawings. 0 or -1 runs until stopped.
                if (duration > 0 && ticks >= duration * 20L) {
                    Laser.this.stop();
                    return;
                }
                // Counted even when nobody sees the beam, so the duration is real time.
                ticks += PERIOD;
                if (isSeen()) XParticle.line(start, end, RATE, DISPLAY);
            }
        }.runTaskTimer(plugin, 0L, PERIOD);
    }

    private boolean isSeen() {
        for (Player player : start.getWorld().getPlayers()) {
            // A player at exactly the given distance still sees the beam.
            if (!LocationUtils.areFurtherThan(player.getLocation(), start, distance)) return true;
        }
        return false;
    }

    public boolean isStarted() {
        return task != null;
    }

    /**
     * Moves the end of the beam; it is drawn there from the next drawing on.
     */
    public void moveEnd(@NonNull Location end) throws ReflectiveOperationException {
        this.end = end.clone();
    }

    /**
     * Stops drawing the beam. It can be started again, and goes on counting its duration.
     */
    public void stop() {
        if (task == null) return;
        task.cancel();
        // Cleared so isStarted is false and a second stop does nothing.
        task = null;
    }

    /**
     * Forgets how long the beam has run, so a new start gets its whole duration again.
     */
    public void clear() {
        ticks = 0;
    }
}
