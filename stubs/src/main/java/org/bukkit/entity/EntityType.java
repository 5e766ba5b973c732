// Stand-in for the Bukkit API type org.bukkit.entity.EntityType (only the types that are named).
package org.bukkit.entity;

/** A kind of entity, with the API interface its entities implement. */
public enum EntityType {
    DROPPED_ITEM(Item.class),
    ARROW(Arrow.class),
    SPECTRAL_ARROW(SpectralArrow.class),
    ARMOR_STAND(ArmorStand.class),
    ZOMBIE(Zombie.class),
    LIGHTNING(LightningStrike.class),
    PLAYER(Player.class);

    private final Class<? extends Entity> clazz;

    EntityType(Class<? extends Entity> clazz) {
        this.clazz = clazz;
    }

    public Class<? extends Entity> getEntityClass() {
        return clazz;
    }

    public boolean isAlive() {
        return LivingEntity.class.isAssignableFrom(clazz);
    }
}
