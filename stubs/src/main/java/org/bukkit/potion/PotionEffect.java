// Stand-in for the Bukkit API type org.bukkit.potion.PotionEffect.
package org.bukkit.potion;

import java.util.Objects;

/** A potion effect: type, duration in ticks, amplifier (0 is level I). */
public class PotionEffect {
    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;

    /**
     * A null type is accepted here, unlike Bukkit, which rejects it with IllegalArgumentException.
     */
    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public PotionEffectType getType() {
        return type;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PotionEffect && ((PotionEffect) o).type == type && ((PotionEffect) o).duration == duration
                && ((PotionEffect) o).amplifier == amplifier;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, duration, amplifier);
    }

    @Override
    public String toString() {
        return type.getName() + (amplifier > 0 ? "x" + (amplifier + 1) : "") + ":t" + duration;
    }
}
