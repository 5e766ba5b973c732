package org.renvaro.utils.xseries.particles;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * Particle shapes. The animated ones run on the server's main thread, one step a tick.
 */
public final class XParticle {
    private XParticle() {
    }

    /**
     * Draws a straight line of particles from start to end, one every {@code rate} blocks.
     */
    public static void line(@NonNull Location start, @NonNull Location end, double rate, @NonNull ParticleDisplay display) {
        double x = end.getX() - start.getX();
        double y = end.getY() - start.getY();
        double z = end.getZ() - start.getZ();
        double length = Math.sqrt(x * x + y * y + z * z);
        // When start and end are the same point, the division below would be by zero, so one
        // particle is drawn at start instead.
        if (length == 0) {
            display.spawn(start.clone());
            return;
        }

        // The difference becomes a unit direction, so covered is in blocks: from (0,0,0) to
        // (3,4,0) with rate 1 gives particles at 0 to 5 blocks, six in all.
        x /= length;
        y /= length;
        z /= length;
        // Rate must be above zero for the loop to end. End is only drawn when rate divides the
        // length: a length of 5 with rate 2 gives 0, 2 and 4.
        for (double covered = 0; covered <= length; covered += rate)
            display.spawn(start.clone().add(x * covered, y * covered, z * covered));
    }

    /**
     * A spell-like explosion around the display's location: a ring of particles grows to
     * {@code size} blocks over one second, then a sphere of that size bursts out.
     */
    public static void meguminExplosion(@NonNull Plugin plugin, double size, @NonNull ParticleDisplay display) {
        new BukkitRunnable() {
            final int growTicks = 20;
            int tick = 0;

            @Override
            public void run() {
                if (tick < growTicks) {
                    // The tick + 1 keeps the first ring from having radius zero and lets the
                    // twentieth reach size: with size 5 the radii run 0.25, 0.5 … 5.
                    circle(size * (tick + 1) / growTicks, display);
                    tick++;
                    return;
                }

                // The burst: rings of a sphere from the bottom to the top.
                for (double theta = 0; theta <= Math.PI; theta += Math.PI / 10) {
                    double radius = size * Math.sin(theta);
                    // Theta 0 and PI are the poles, where the radius is 0 and every phi step lands
                    // on one point.
                    double y = size * Math.cos(theta);
                    for (double phi = 0; phi < Math.PI * 2; phi += Math.PI / 10)
                        display.spawn(radius * Math.cos(phi), y, radius * Math.sin(phi));
                }
                // This is reached on the 21st run, one tick after the last ring. The task ends
                // after a single burst.
                cancel();
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    private static void circle(double radius, ParticleDisplay display) {
        // About one particle every half block of the circumference, at least eight.
        int points = Math.max(8, (int) (Math.PI * 2 * radius * 2));
        for (int i = 0; i < points; i++) {
            double angle = Math.PI * 2 * i / points;
            display.spawn(radius * Math.cos(angle), 0, radius * Math.sin(angle));
        }
    }

    /**
     * Strands of particles that wind up around the display's location to {@code height} blocks.
     *
     * @param strings   how many strands wind side by side.
     * @param radius    the distance of the strands from the centre.
     * @param rate      the height between two particles of a strand.
     * @param extension how many turns a strand makes per block of height.
     * @param speed     how many particles each strand grows by per tick.
     * @param fadeUp    the strands close in towards the top.
     * @param fadeDown  the strands close in towards the bottom.
     */
    public static void helix(@NonNull Plugin plugin, int strings, double radius, double rate, double extension,
                             int height, int speed, boolean fadeUp, boolean fadeDown, @NonNull ParticleDisplay display) {
        new BukkitRunnable() {
            double y = 0;

            @Override
            public void run() {
                for (int step = 0; step < speed; step++) {
                    // This is checked per particle, so a strand can stop part-way through a tick's
                    // batch. A y equal to height is still drawn.
                    if (y > height) {
                        cancel();
                        return;
                    }

                    // The progress runs 0 to 1. With both fades the radius is radius·p·(1−p), a
                    // quarter of radius at half height.
                    double progress = y / height;
                    double r = radius;
                    if (fadeUp) r *= 1 - progress;
                    if (fadeDown) r *= progress;

                    // An extension of 0.5 makes half a turn per block, so at y 2 the strands have
                    // turned once.
                    double turn = Math.PI * 2 * extension * y;
                    for (int string = 0; string < strings; string++) {
                        // The strands are spread evenly: three strings sit 120 degrees apart.
                        double angle = turn + Math.PI * 2 * string / strings;
                        display.spawn(r * Math.cos(angle), y, r * Math.sin(angle));
                    }
                    y += rate;
                }
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }
}
