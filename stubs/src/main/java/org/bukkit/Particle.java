// Stand-in for the Bukkit API type org.bukkit.Particle (only the particles that are named).
package org.bukkit;

/** A kind of particle. */
public enum Particle {
    FLAME, SPELL_WITCH, REDSTONE;

    /** The colour and size of a REDSTONE particle. */
    public static class DustOptions {
        private final Color color;
        private final float size;

        /**
         * No null check on color, unlike Bukkit, which throws.
         */
        public DustOptions(Color color, float size) {
            this.color = color;
            this.size = size;
        }
    }
}
