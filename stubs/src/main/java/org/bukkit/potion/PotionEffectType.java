// Stand-in for the Bukkit API type org.bukkit.potion.PotionEffectType (only the named effects).
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** A kind of potion effect. */
public final class PotionEffectType {
    private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();

    public static final PotionEffectType SPEED = new PotionEffectType("SPEED");
    public static final PotionEffectType INCREASE_DAMAGE = new PotionEffectType("INCREASE_DAMAGE");

    private final String name;

    private PotionEffectType(String name) {
        this.name = name;
        BY_NAME.put(name, this);
    }

    public String getName() {
        return name;
    }

    /** The type with that name (any case), or null. */
    public static PotionEffectType getByName(String name) {
        // A null name throws NullPointerException here, IllegalArgumentException in Bukkit.
        return BY_NAME.get(name.toUpperCase(Locale.ENGLISH));
    }

    @Override
    public String toString() {
        return "PotionEffectType[" + name + ']';
    }
}
