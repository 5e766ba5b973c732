// Stand-in for the Bukkit API type org.bukkit.enchantments.Enchantment (constants are added as they are named).
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

/** An enchantment, known by name. */
public final class Enchantment {
    private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();

    private final String name;

    private Enchantment(String name) {
        this.name = name;
        BY_NAME.put(name, this);
    }

    public String getName() {
        return name;
    }

    /** The enchantment with that name, or null. */
    public static Enchantment getByName(String name) {
        return name == null ? null : BY_NAME.get(name);
    }

    @Override
    public String toString() {
        return "Enchantment[" + name + ']';
    }
}
