package org.renvaro.utils.xseries;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * Player head helpers.
 */
public final class SkullUtils {
    private SkullUtils() {
    }

    /**
     * Gives a player head's meta the skin of the player; the meta of any other item is left as it
     * is.
     */
    public static void applySkin(@NonNull ItemMeta meta, @NonNull OfflinePlayer player) {
        // Only the meta changes; the caller must set it back on the item for the skin to show.
        if (meta instanceof SkullMeta) ((SkullMeta) meta).setOwningPlayer(player);
    }
}
