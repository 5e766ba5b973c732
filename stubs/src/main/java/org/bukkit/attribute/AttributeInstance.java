// Stand-in for the Bukkit API type org.bukkit.attribute.AttributeInstance.
package org.bukkit.attribute;

/** One attribute of an entity: a base value (no modifiers in the stand-in). */
public interface AttributeInstance {
    void setBaseValue(double value);

    double getValue();
}
