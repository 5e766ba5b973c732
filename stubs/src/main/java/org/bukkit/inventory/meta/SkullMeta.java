// Stand-in for the Bukkit API type org.bukkit.inventory.meta.SkullMeta.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

/** The meta of a head: whose head it is. */
public interface SkullMeta extends ItemMeta {
    boolean setOwningPlayer(OfflinePlayer owner);

    @Override
    SkullMeta clone();
}
