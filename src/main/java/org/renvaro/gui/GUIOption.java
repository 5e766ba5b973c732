package org.renvaro.gui;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * One entry of a GUI file's {@code options}: its item, with the name and lore as written in the
 * file (variables not yet filled), and the slot or slots it takes.
 */
public class GUIOption {
    private final ItemStack item;
    /**
     * Package-private so InteractiveGUI reads the slots directly when it places the item.
     */
    final List<Integer> slots;

    GUIOption(ItemStack item, List<Integer> slots) {
        this.item = item;
        this.slots = slots;
    }

    /**
     * Fills the variables of the item's name and lore, in place: the given pairs, then
     * {@code %player%} (the player's name) and the player's placeholders, then colours.
     *
     * @param item   the item to change
     * @param player the player whose placeholders are used
     * @param edits  variable and value pairs, e.g. {@code "%online%", "Online"}; may be null
     */
    public static void defineVariables(ItemStack item, OfflinePlayer player, Object... edits) {
        ItemMeta meta = item.getItemMeta();
        // An item with no meta, e.g. air, is left as it is.
        if (meta == null) return;
        if (meta.hasDisplayName()) meta.setDisplayName(GUIParser.translate(meta.getDisplayName(), player, edits));
        if (meta.hasLore()) {
            List<String> lore = new ArrayList<>();
            for (String line : meta.getLore()) lore.add(GUIParser.translate(line, player, edits));
            meta.setLore(lore);
        }
        // getItemMeta returns a copy, so the changes only count once the meta is set back.
        item.setItemMeta(meta);
    }

    /**
     * The item as configured. Clone it before changing it.
     */
    public ItemStack getItem() {
        return item;
    }

    /**
     * @return a new iterator over this option's slots
     */
    public SlotIterator getSlotIterator() {
        return new SlotIterator();
    }

    /**
     * Hands out the option's slots one by one, for options that hold a list of entries.
     */
    public class SlotIterator {
        /**
         * Starts at the first slot; each iterator counts on its own.
         */
        private int index;

        /**
         * @return the next slot, or -1 once every slot is taken
         */
        public int next() {
            // -1 is the value push(GUIOption, ItemStack, int, Runnable) ignores, so extra entries
            // are dropped without error.
            return index < slots.size() ? slots.get(index++) : -1;
        }
    }
}
