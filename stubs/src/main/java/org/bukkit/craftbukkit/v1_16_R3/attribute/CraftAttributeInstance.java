// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_16_R3.attribute.CraftAttributeInstance.
package org.bukkit.craftbukkit.v1_16_R3.attribute;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;

/** An attribute's base value, which is also its value. */
public class CraftAttributeInstance implements AttributeInstance {
    private final Attribute attribute;
    private double base;

    public CraftAttributeInstance(Attribute attribute, double base) {
        this.attribute = attribute;
        this.base = base;
    }

    @Override
    public void setBaseValue(double value) {
        this.base = value;
    }

    @Override
    public double getValue() {
        return base;
    }
}
