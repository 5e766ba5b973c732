// Stand-in for the Bukkit API type org.bukkit.Material (only the materials that are named).
package org.bukkit;

import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Rotatable;
import org.bukkit.block.data.type.Sign;
import org.bukkit.block.data.type.WallSign;

/** A kind of block or item: whether it is a block, its stack size and the kind of its block data. */
public enum Material {
    AIR(0, BlockData.class),
    ANVIL(64, Directional.class),
    ARROW(64),
    BARRIER(64, BlockData.class),
    BEACON(64, BlockData.class),
    BLAZE_POWDER(64),
    BLAZE_ROD(64),
    BOOK(64),
    BREWING_STAND(64, BlockData.class),
    BRICKS(64, BlockData.class),
    CARTOGRAPHY_TABLE(64, BlockData.class),
    CHEST(64, Directional.class),
    CHORUS_FRUIT(64),
    COAL(64),
    CRAFTING_TABLE(64, BlockData.class),
    DIAMOND(64),
    DIAMOND_CHESTPLATE(1),
    DIAMOND_HELMET(1),
    DIAMOND_SWORD(1),
    DIRT(64, BlockData.class),
    DISPENSER(64, Directional.class),
    DROPPER(64, Directional.class),
    EGG(16),
    EMERALD(64),
    ENCHANTING_TABLE(64, BlockData.class),
    ENDER_PEARL(16),
    EXPERIENCE_BOTTLE(64),
    FEATHER(64),
    FURNACE(64, Directional.class),
    GLISTERING_MELON_SLICE(64),
    GLOWSTONE(64, BlockData.class),
    GOLDEN_APPLE(64),
    GOLDEN_HELMET(1),
    GOLD_INGOT(64),
    GRASS(64, BlockData.class),
    HOPPER(64, Directional.class),
    IRON_CHESTPLATE(1),
    IRON_HELMET(1),
    IRON_INGOT(64),
    IRON_PICKAXE(1),
    IRON_SWORD(1),
    JIGSAW(64, BlockData.class),
    LAVA_BUCKET(1),
    LEATHER_HELMET(1),
    LEVER(64, Directional.class),
    LIME_WOOL(64, BlockData.class),
    LOOM(64, Directional.class),
    NAME_TAG(64),
    NETHER_STAR(64),
    OAK_DOOR(64, Directional.class),
    OAK_SIGN(16, Sign.class),
    OAK_WALL_SIGN(16, WallSign.class),
    PLAYER_HEAD(64, Rotatable.class),
    RED_BED(1, Directional.class),
    RED_STAINED_GLASS(64, BlockData.class),
    RED_WOOL(64, BlockData.class),
    SHULKER_BOX(1, Directional.class),
    SMITHING_TABLE(64, BlockData.class),
    SMOKER(64, Directional.class),
    SNOW(64, BlockData.class),
    SPECTRAL_ARROW(64),
    STONE(64, BlockData.class),
    STONE_PRESSURE_PLATE(64, BlockData.class),
    TALL_GRASS(64, BlockData.class),
    TNT(64, BlockData.class),
    WHITE_BANNER(16, Rotatable.class),
    WRITTEN_BOOK(16),
    ZOMBIE_HEAD(64, Rotatable.class);

    private final int maxStackSize;
    private final Class<? extends BlockData> data;

    Material(int maxStackSize) {
        this(maxStackSize, null);
    }

    Material(int maxStackSize, Class<? extends BlockData> data) {
        this.maxStackSize = maxStackSize;
        this.data = data;
    }

    /** Whether this material can be placed as a block. */
    public boolean isBlock() {
        return data != null;
    }

    public boolean isAir() {
        return this == AIR;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    /** The kind of block data of this block material (BlockData, Directional, …), or null for an item. */
    public Class<? extends BlockData> getBlockDataClass() {
        return data;
    }

    /** New block data of this material. */
    public BlockData createBlockData() {
        return Bukkit.createBlockData(this);
    }

    /** The material with exactly that name, or null. */
    public static Material getMaterial(String name) {
        for (Material material : values()) if (material.name().equals(name)) return material;
        return null;
    }
}
