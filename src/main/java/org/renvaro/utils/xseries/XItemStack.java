package org.renvaro.utils.xseries;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.renvaro.main.locale.MessageHandler;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

/**
 * Item stacks from settings, and handing items to players.
 */
public final class XItemStack {
    private XItemStack() {
    }

    /**
     * Builds an item from a settings section: {@code material}, {@code amount} (1 when left out),
     * and optionally {@code name} and {@code lore}, both with colour codes.
     *
     * @return the item, or null if the section is missing or names no known material.
     */
    public static @Nullable ItemStack deserialize(@Nullable ConfigurationSection section) {
        if (section == null) return null;
        String materialName = section.getString("material");
        if (materialName == null) return null;
        // Only names of XMaterial constants are accepted, and only when the server has that
        // material.
        Material material = XMaterial.matchXMaterial(materialName).map(XMaterial::parseMaterial).orElse(null);
        if (material == null) return null;

        // The amount is not capped to the material's stack size here.
        ItemStack item = new ItemStack(material, section.getInt("amount", 1));
        ItemMeta meta = item.getItemMeta();
        // An item without meta, such as air, is returned without name or lore.
        if (meta == null) return item;

        String name = section.getString("name");
        if (name != null) meta.setDisplayName(MessageHandler.colorize(name));
        // A missing lore key gives an empty list, so no lore is set.
        List<String> lore = section.getStringList("lore");
        if (!lore.isEmpty()) {
            List<String> colored = new ArrayList<>(lore.size());
            for (String line : lore) colored.add(MessageHandler.colorize(line));
            meta.setLore(colored);
        }
        // The meta is a copy; the name and lore reach the item only once it is set back.
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Puts the items in the player's inventory and drops at the player's feet what does not fit.
     *
     * @param split whether stacks larger than their material's stack size are split into full
     *              stacks first.
     */
    public static void giveOrDrop(@NonNull Player player, boolean split, @NonNull ItemStack... items) {
        if (split) {
            List<ItemStack> stacks = new ArrayList<>(items.length);
            for (ItemStack item : items) {
                int max = item.getMaxStackSize();
                int amount = item.getAmount();
                // E.g. 70 of a material that stacks to 64 gives stacks of 64 and 6. Exactly 64
                // gives one stack; 0 gives one stack of 0.
                while (amount > max) {
                    // Clones keep the item's meta, so each stack keeps its name and lore.
                    ItemStack stack = item.clone();
                    stack.setAmount(max);
                    stacks.add(stack);
                    amount -= max;
                }
                ItemStack rest = item.clone();
                rest.setAmount(amount);
                stacks.add(rest);
            }
            items = stacks.toArray(new ItemStack[0]);
        }

        // addItem returns what did not fit; the map is empty when everything fit.
        Map<Integer, ItemStack> leftOvers = player.getInventory().addItem(items);
        Location location = player.getLocation();
        for (ItemStack leftOver : leftOvers.values()) location.getWorld().dropItemNaturally(location, leftOver);
    }
}
