// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_16_R3.inventory.CraftMetaSkull.
package org.bukkit.craftbukkit.v1_16_R3.inventory;

import java.util.Objects;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.SkullMeta;

/** A head's meta: the player whose head it is. */
public class CraftMetaSkull extends CraftMetaItem implements SkullMeta {
    /**
     * Holds the player object itself; CraftBukkit keeps a profile built from the player's id and
     * name.
     */
    private OfflinePlayer owner;

    @Override
    public boolean setOwningPlayer(OfflinePlayer owner) {
        this.owner = owner;
        return true;
    }

    @Override
    public CraftMetaSkull clone() {
        return (CraftMetaSkull) super.clone();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(owner == null ? null : owner.getUniqueId(),
                ((CraftMetaSkull) o).owner == null ? null : ((CraftMetaSkull) o).owner.getUniqueId());
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + (owner == null ? 0 : owner.getUniqueId().hashCode());
    }
}
