package org.renvaro.utils.versionsupport;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.Attachable;
import org.bukkit.material.Directional;
import org.bukkit.material.MaterialData;
import org.renvaro.utils.LocationUtils;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

/**
 * Block and item changes through the material data and durability of servers before 1.13.
 */
@SuppressWarnings("deprecation")
public final class OldVersionSupport {
    private OldVersionSupport() {
    }

    /**
     * Sets the block to the material, turned to face the player.
     */
    public static void rotate(@NonNull Block b, @NonNull Material material, @NonNull Player p) {
        b.setType(material);
        // The state is read after setType so its data belongs to the new material.
        BlockState state = b.getState();
        MaterialData data = state.getData();
        // A non-directional material is left placed without rotation, and its state is not written
        // back.
        if (data instanceof Directional) {
            ((Directional) data).setFacingDirection(LocationUtils.getPlayerBlockFace(p).getOppositeFace());
            state.setData(data);
            // Forcing writes the state even if the block's type no longer matches it.
            state.update(true);
        }
    }

    /**
     * Places a sign on the given face of the block: a sign post on top, a wall sign facing away
     * from the block on a side.
     */
    public static void putSign(@NonNull Block b, @NonNull BlockFace face) {
        Block sign = b.getRelative(face);
        // These material names are looked up by name at run time, not as constants.
        sign.setType(Material.getMaterial(face == BlockFace.UP ? "SIGN_POST" : "WALL_SIGN"));
        if (face == BlockFace.UP) return;

        BlockState state = sign.getState();
        MaterialData data = state.getData();
        ((Directional) data).setFacingDirection(face);
        // The changed data is only a copy until it is set on the state and the state is written
        // back.
        state.setData(data);
        state.update(true);
    }

    /**
     * Repairs the item by the given amount of durability, down to no damage.
     */
    public static void addDurability(@NonNull ItemStack i, int durability) {
        // Durability here counts damage taken, 0 being new. E.g. 10 - 4 gives 6; anything below 0
        // becomes 0.
        i.setDurability((short) Math.max(0, i.getDurability() - durability));
    }

    /**
     * The block an attachable block (a sign, torch, button...) hangs on, or null for other blocks.
     */
    public static @Nullable Block getAttachedBlock(@NonNull Block b) {
        MaterialData data = b.getState().getData();
        // The attached face points toward the supporting block.
        if (data instanceof Attachable) return b.getRelative(((Attachable) data).getAttachedFace());
        return null;
    }
}
