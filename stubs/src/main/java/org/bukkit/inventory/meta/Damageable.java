// Stand-in for the Bukkit API type org.bukkit.inventory.meta.Damageable.
package org.bukkit.inventory.meta;

/** Item meta with durability damage. */
public interface Damageable extends ItemMeta {
    boolean hasDamage();

    int getDamage();

    void setDamage(int damage);

    @Override
    Damageable clone();
}
