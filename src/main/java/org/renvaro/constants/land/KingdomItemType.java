package org.renvaro.constants.land;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.land.structures.StructureRegistry;
import org.renvaro.constants.land.structures.StructureType;
import org.renvaro.constants.land.turrets.TurretRegistry;
import org.renvaro.constants.land.turrets.TurretType;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.data.Pair;
import org.renvaro.events.items.KingdomItemInteractEvent;
import org.renvaro.gui.InteractiveGUI;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.config.SharedConfig;
import org.renvaro.managers.land.LandManager;
import org.renvaro.utils.MathUtils;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;
import org.renvaro.utils.nbt.ItemNBT;
import org.renvaro.utils.nbt.NBTTagCompound;
import org.renvaro.utils.nbt.NBTType;
import org.renvaro.utils.xseries.XMaterial;

/**
 * A kind of kingdom item (a structure type or a turret style): its name, its options and how it
 * builds its items.
 *
 * @param <T> the items of this type
 */
public abstract class KingdomItemType<T extends KingdomItem<?>> {
    protected final String name;

    public KingdomItemType(@NonNull String name) {
        this.name = name;
    }

    /**
     * The type named by the item's tags, with the item's level; null for items that are no
     * kingdom item. The type is null if its name is not registered.
     */
    @SuppressWarnings("rawtypes")
    public static @Nullable Pair<KingdomItemType, Integer> getTypeOf(@NonNull ItemStack item) {
        NBTTagCompound tag = ItemNBT.getTag(item);
        // Null when the item has no Level tag.
        Integer level = tag.get("Level", NBTType.INTEGER);

        // The structure tag is checked first, so an item carrying both tags counts as a structure.
        String structure = tag.get(StructureType.METADATA, NBTType.STRING);
        if (structure != null) return Pair.of(StructureRegistry.getType(structure), level);

        String turret = tag.get(TurretType.METADATA, NBTType.STRING);
        if (turret != null) return Pair.of(TurretRegistry.getStyle(turret), level);
        return null;
    }

    /**
     * Builds an item of this type at the location.
     *
     * @param player the player who places it, or null
     * @param nbt    the tags of the item it is placed from, or null
     */
    public abstract T build(@NonNull SimpleLocation location, @Nullable KingdomPlayer player, @Nullable NBTTagCompound nbt);

    /**
     * The option of this type's settings.
     */
    public abstract SharedConfig getOption(@NonNull String option);

    public @NonNull String getName() {
        return name;
    }

    /**
     * The resource points one item of this level sells for: the {@code sell} option with the
     * variable {@code lvl}, 0 when it is not set.
     */
    public long getSellCost(int level) {
        String sell = getOption("sell").getString();
        // The result is truncated: an equation giving 12.7 sells for 12.
        return sell == null ? 0 : (long) MathUtils.evaluateEquation(sell, "lvl", level);
    }

    /**
     * The block of the item at the level: the {@code block} option is a material, or a section of
     * materials keyed by the level they start at.
     */
    public @Nullable Material getBlockMaterial(int level) {
        SharedConfig option = getOption("block");
        ConfigurationSection section = option.getSection();
        // The section's keys are levels. getClosestLevelSection picks the key used for this level.
        // A name that matches no material gives null.
        String material = section == null ? option.getString()
                : section.getString(String.valueOf(KingdomsConfig.getClosestLevelSection(section, level)));
        return XMaterial.matchXMaterial(material).map(XMaterial::parseMaterial).orElse(null);
    }

    /**
     * Shows the dropped item's name above it.
     */
    public void droppedItemName(@NonNull Item item) {
        ItemMeta meta = item.getItemStack().getItemMeta();
        // Items without meta or without a display name keep no visible name.
        if (meta == null || !meta.hasDisplayName()) return;
        item.setCustomName(meta.getDisplayName());
        item.setCustomNameVisible(true);
    }

    /**
     * Records that the player has the GUI of the item open.
     */
    public void putGui(@NonNull KingdomItemInteractEvent<T> event) {
        // The list for a location is created on first use, and a player is added to it only once.
        List<Player> players = LandManager.OPENED_GUI.computeIfAbsent(event.getKingdomItem().getLocation(), k -> new ArrayList<>());
        if (!players.contains(event.getPlayer())) players.add(event.getPlayer());
    }

    /**
     * The GUI's {@code break} option breaks the item's block as the player would.
     */
    public void pushBreakButton(@NonNull InteractiveGUI gui, @NonNull KingdomItemInteractEvent<T> event) {
        gui.push("break", () -> {
            Player player = event.getPlayer();
            // The inventory is closed before the block is broken.
            player.closeInventory();

            Block block = event.getKingdomItem().getLocation().toBukkitLocation().getBlock();
            BlockBreakEvent breakEvent = new BlockBreakEvent(block, player);
            // The break event is fired first, so listeners can cancel it. The block is cleared
            // only when they do not. Setting it to air drops nothing.
            Bukkit.getPluginManager().callEvent(breakEvent);
            if (!breakEvent.isCancelled()) block.setType(Material.AIR);
        });
    }
}
