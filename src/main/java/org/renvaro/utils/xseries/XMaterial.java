package org.renvaro.utils.xseries;

import com.google.common.base.Enums;

import java.util.Collection;
import java.util.Locale;
import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

/**
 * The materials the plug-in and its settings name, each mapped to the server's material of the
 * same name.
 */
public enum XMaterial {
    /**
     * Each constant must have the exact name of a server material: parseMaterial and
     * matchXMaterial(Material) look up by name(), so a renamed constant no longer maps.
     */
    AIR, ANVIL, ARROW, BARRIER, BEACON, BLAZE_POWDER, BLAZE_ROD, BOOK, BREWING_STAND, BRICKS,
    CARTOGRAPHY_TABLE, CHEST, CHORUS_FRUIT, COAL, CRAFTING_TABLE, DIAMOND, DIAMOND_CHESTPLATE,
    DIAMOND_HELMET, DIAMOND_SWORD, DIRT, DISPENSER, DROPPER, EGG, EMERALD, ENCHANTING_TABLE,
    ENDER_PEARL, EXPERIENCE_BOTTLE, FEATHER, FURNACE, GLISTERING_MELON_SLICE, GLOWSTONE,
    GOLDEN_APPLE, GOLDEN_HELMET, GOLD_INGOT, GRASS, HOPPER, IRON_CHESTPLATE, IRON_HELMET,
    IRON_INGOT, IRON_PICKAXE, IRON_SWORD, JIGSAW, LAVA_BUCKET, LEATHER_HELMET, LEVER, LIME_WOOL,
    LOOM, NAME_TAG, NETHER_STAR, OAK_DOOR, PLAYER_HEAD, RED_BED, RED_STAINED_GLASS, RED_WOOL,
    SHULKER_BOX, SMITHING_TABLE, SMOKER, SNOW, SPECTRAL_ARROW, STONE, STONE_PRESSURE_PLATE, TALL_GRASS,
    TNT, WHITE_BANNER, WRITTEN_BOOK, ZOMBIE_HEAD;

    /**
     * The minor version of the server, e.g. 16 for 1.16.5, read from its internal package version.
     */
    private static final int VERSION = Integer.parseInt(ReflectionUtils.VERSION.split("_")[1]);

    /**
     * True if the server is 1.{@code version} or newer.
     */
    public static boolean supports(int version) {
        // E.g. on 1.16 (VERSION 16), supports(13) is true and supports(17) is false.
        return VERSION >= version;
    }

    /**
     * True from 1.13 on, where materials have their flattened names.
     */
    public static boolean isNewVersion() {
        return supports(13);
    }

    /**
     * The material named, ignoring case, spaces and dashes (e.g. "oak log" is OAK_LOG).
     */
    public static @NonNull Optional<XMaterial> matchXMaterial(@NonNull String name) {
        // An unknown name gives an empty Optional, not an exception. E.g. " oak-log " is formatted
        // to "OAK_LOG" first.
        return Optional.ofNullable(Enums.getIfPresent(XMaterial.class, format(name)).orNull());
    }

    /**
     * @throws IllegalArgumentException if the item's material is not one of these.
     */
    public static @NonNull XMaterial matchXMaterial(@NonNull ItemStack item) {
        return matchXMaterial(item.getType());
    }

    /**
     * @throws IllegalArgumentException if the material is not one of these.
     */
    public static @NonNull XMaterial matchXMaterial(@NonNull Material material) {
        // Matched by exact name; a server material not listed in this enum throws.
        XMaterial xMaterial = Enums.getIfPresent(XMaterial.class, material.name()).orNull();
        if (xMaterial == null) throw new IllegalArgumentException("Unsupported material: " + material.name());
        return xMaterial;
    }

    private static String format(String name) {
        // A fixed locale keeps upper-casing independent of the server's default locale, e.g. "i"
        // always becomes "I".
        return name.trim().toUpperCase(Locale.ENGLISH).replace(' ', '_').replace('-', '_');
    }

    /**
     * The server's material of this name, or null if the server has none.
     */
    public @Nullable Material parseMaterial() {
        // Null when the server has no material of this name.
        return Enums.getIfPresent(Material.class, name()).orNull();
    }

    /**
     * True if any of the names (in any case, with spaces or dashes) is this material.
     */
    public boolean isOneOf(@NonNull Collection<String> materials) {
        for (String material : materials) {
            // name() is already upper case with underscores, so comparing the formatted name is
            // enough.
            if (format(material).equals(name())) return true;
        }
        return false;
    }
}
