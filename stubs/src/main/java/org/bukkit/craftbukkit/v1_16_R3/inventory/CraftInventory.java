// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_16_R3.inventory.CraftInventory.
package org.bukkit.craftbukkit.v1_16_R3.inventory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * Slots of items with a title and a holder. A slot keeps the stack it is given, so changing
 * a stack got from a slot changes the slot (a stack of AIR or amount 0 leaves it empty).
 */
public class CraftInventory implements Inventory {
    private final InventoryHolder holder;
    private final String title;
    private final ItemStack[] items;
    /**
     * Nothing here adds or removes viewers; in CraftBukkit the list follows who has the inventory
     * open.
     */
    private final List<HumanEntity> viewers = new CopyOnWriteArrayList<>();

    public CraftInventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[size];
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int index) {
        ItemStack item = items[index];
        if (item != null && (item.getType().isAir() || item.getAmount() <= 0)) items[index] = item = null;
        return item;
    }

    @Override
    public void setItem(int index, ItemStack item) {
        // CraftBukkit stores a copy of the stack here, so later changes to the caller's stack do
        // not reach its slot.
        items[index] = item == null || item.getType().isAir() || item.getAmount() <= 0 ? null : item;
    }

    @Override
    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[items.length];
        for (int i = 0; i < items.length; i++) contents[i] = getItem(i);
        return contents;
    }

    @Override
    public void setContents(ItemStack[] contents) {
        if (contents.length > items.length) throw new IllegalArgumentException("Invalid inventory size; expected " + items.length + " or less");
        for (int i = 0; i < items.length; i++) setItem(i, i < contents.length ? contents[i] : null);
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < add.length; i++) {
            ItemStack item = add[i];
            int amount = item.getAmount();
            for (int slot = 0; slot < items.length && amount > 0; slot++) {
                ItemStack there = getItem(slot);
                if (there == null || !there.isSimilar(item)) continue;
                int move = Math.min(amount, Math.max(0, item.getMaxStackSize() - there.getAmount()));
                there.setAmount(there.getAmount() + move);
                amount -= move;
            }
            for (int slot = firstEmpty(); slot != -1 && amount > 0; slot = firstEmpty()) {
                ItemStack put = item.clone();
                put.setAmount(Math.min(amount, item.getMaxStackSize()));
                setItem(slot, put);
                amount -= put.getAmount();
            }
            if (amount > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(amount);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    @Override
    public int firstEmpty() {
        for (int i = 0; i < items.length; i++) if (getItem(i) == null) return i;
        return -1;
    }

    @Override
    public void clear() {
        Arrays.fill(items, null);
    }

    @Override
    public void clear(int index) {
        items[index] = null;
    }

    @Override
    public List<HumanEntity> getViewers() {
        return viewers;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    @Override
    public Iterator<ItemStack> iterator() {
        return Arrays.asList(getContents()).iterator();
    }
}
