// Stand-in for the Bukkit API type org.bukkit.entity.ArmorStand.
package org.bukkit.entity;

public interface ArmorStand extends LivingEntity {
    boolean isMarker();

    void setMarker(boolean marker);

    boolean isVisible();

    void setVisible(boolean visible);
}
