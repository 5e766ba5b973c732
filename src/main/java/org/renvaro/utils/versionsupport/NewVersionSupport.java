package org.renvaro.utils.versionsupport;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Rotatable;
import org.bukkit.block.data.type.Sign;
import org.bukkit.block.data.type.WallSign;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.renvaro.utils.LocationUtils;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

/**
 * Block and item changes through the block data and item meta of 1.13 and later.
 */
public final class NewVersionSupport {
    private NewVersionSupport() {
    }

    /**
     * Sets the block to the material, turned to face the player.
     */
    public static void rotate(@NonNull Block b, @NonNull Material material, @NonNull Player p) {
        // The type is set first, so the block data read next is that of the new material.
        b.setType(material);
        BlockFace face = LocationUtils.getPlayerBlockFace(p).getOppositeFace();
        BlockData data = b.getBlockData();
        // Directional data gets a facing, Rotatable data (such as standing signs) a rotation. Any
        // other data is set back unchanged.
        if (data instanceof Directional) ((Directional) data).setFacing(face);
        else if (data instanceof Rotatable) ((Rotatable) data).setRotation(face);
        // Changes to the data take effect only when it is set back; true applies physics.
        b.setBlockData(data, true);
    }

    /**
     * Places a sign on the given face of the block: a standing sign on top, a wall sign facing
     * away from the block on a side.
     */
    public static void putSign(@NonNull Block b, @NonNull BlockFace face) {
        Block sign = b.getRelative(face);
        if (face == BlockFace.UP) {
            // A standing sign keeps its default rotation.
            sign.setType(Material.OAK_SIGN);
            return;
        }
        sign.setType(Material.OAK_WALL_SIGN);
        // Wall sign data is Directional, so the cast holds. The facing is the side it was placed
        // on, so it faces away from the block. Only horizontal faces are valid facings for a wall
        // sign.
        Directional data = (Directional) sign.getBlockData();
        data.setFacing(face);
        sign.setBlockData(data, true);
    }

    /**
     * Repairs the item by the given amount of durability, down to no damage.
     */
    public static void addDurability(@NonNull ItemStack i, int durability) {
        ItemMeta meta = i.getItemMeta();
        if (!(meta instanceof Damageable)) return;
        Damageable damageable = (Damageable) meta;
        // Damage counts up from 0, meaning undamaged, so a repair subtracts. E.g. damage 5
        // repaired by 8 gives 0. A negative amount adds damage.
        damageable.setDamage(Math.max(0, damageable.getDamage() - durability));
        // The meta is set back so the new damage reaches the item.
        i.setItemMeta(meta);
    }

    /**
     * The block a sign hangs on: behind a wall sign, under a standing sign. Null for other blocks.
     */
    public static @Nullable Block getAttachedBlock(@NonNull Block b) {
        BlockData data = b.getBlockData();
        // A wall sign faces away from its support, so the support lies on the opposite face.
        if (data instanceof WallSign) return b.getRelative(((WallSign) data).getFacing().getOppositeFace());
        if (data instanceof Sign) return b.getRelative(BlockFace.DOWN);
        return null;
    }
}
