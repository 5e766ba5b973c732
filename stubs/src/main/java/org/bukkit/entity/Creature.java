// Stand-in for the Bukkit API type org.bukkit.entity.Creature.
package org.bukkit.entity;

/** A mob that can target another living entity. */
public interface Creature extends LivingEntity {
    /** Sets the target (an EntityTargetEvent that may change or cancel it). */
    void setTarget(LivingEntity target);

    LivingEntity getTarget();
}
