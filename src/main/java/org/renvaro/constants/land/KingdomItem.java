package org.renvaro.constants.land;

import com.google.common.base.Enums;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.data.Pair;
import org.renvaro.main.locale.MessageHandler;
import org.renvaro.utils.HologramFactory;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;
import org.renvaro.utils.nbt.NBTTagCompound;
import org.renvaro.utils.nbt.NBTType;
import org.renvaro.utils.nbt.NBTWrappers;
import org.renvaro.utils.nbt.PersistentNBTTagCompound;
import org.renvaro.utils.xseries.XItemStack;
import org.renvaro.utils.xseries.XSound;
import org.renvaro.utils.xseries.particles.ParticleDisplay;

/**
 * A block placed from a kingdom item (a structure or a turret). Its options come from its type;
 * its item carries the type's name under the metadata key and its level in the tag compound
 * {@code Kingdoms}.
 *
 * @param <T> the type of the item
 */
public abstract class KingdomItem<T extends KingdomItemType<?>> {
    /**
     * The height between two hologram lines.
     */
    private static final double HOLOGRAM_LINE_SPACE = 0.25;

    private final String metadataKey;
    protected final T type;
    protected final SimpleLocation location;
    /**
     * New items start at level 1.
     */
    protected int level = 1;
    /**
     * The ids are kept so removeHolograms can find the stands again.
     */
    protected Set<UUID> holograms = new HashSet<>();

    public KingdomItem(@NonNull String metadataKey, @NonNull T type, @NonNull SimpleLocation location) {
        this.metadataKey = metadataKey;
        this.type = type;
        this.location = location;
    }

    /**
     * Called once the item's block is gone, with the kingdom that owned it and where it was.
     */
    public abstract void onBreak(@Nullable Kingdom kingdom, @NonNull Location location);

    /**
     * Detaches the item from its land.
     */
    public abstract void remove();

    /**
     * Adds the variable and value pairs to the edits and returns them.
     */
    protected static List<Object> mergeEdits(List<Object> edits, Object... variables) {
        // The given list is changed and returned. Variables must alternate between a name and its
        // value.
        Collections.addAll(edits, variables);
        return edits;
    }

    public @NonNull T getType() {
        return type;
    }

    public @NonNull SimpleLocation getLocation() {
        return location;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public @NonNull Set<UUID> getHolograms() {
        return holograms;
    }

    /**
     * The ids of the item's hologram stands; null (nothing saved) keeps none.
     */
    public void setHolograms(@Nullable Set<UUID> holograms) {
        // A given set is stored as it is, not copied.
        this.holograms = holograms == null ? new HashSet<>() : holograms;
    }

    public @Nullable Land getLand() {
        return location.toSimpleChunkLocation().getLand();
    }

    /**
     * Removes the item's block and breaks the item as if it had been broken there.
     */
    public void breakNaturally(@Nullable Kingdom kingdom) {
        Location loc = location.toBukkitLocation();
        // The block is cleared before onBreak, so onBreak always runs with the block already gone.
        loc.getBlock().setType(Material.AIR);
        onBreak(kingdom, loc);
    }

    /**
     * The variables of the item's texts (its item, holograms and GUI), as variable and value
     * pairs. The kingdom's name is only worked out when a text uses it.
     */
    public List<Object> getEdits(@Nullable Kingdom kingdom) {
        List<Object> edits = new ArrayList<>();
        // kingdom may be null only when no text uses %kingdom%.
        return mergeEdits(edits,
                "%level%", level,
                "%kingdom%", MessageHandler.supply(() -> kingdom.getName()));
    }

    /**
     * The item of the type's {@code item} option, and its tags: the compound {@code Kingdoms}
     * holds the type's name under the metadata key and the level under {@code Level}.
     */
    public Pair<ItemStack, NBTTagCompound> getTags() {
        ItemStack item = XItemStack.deserialize(type.getOption("item").getSection());
        NBTWrappers.NBTTagCompound nbt = new NBTWrappers.NBTTagCompound();
        NBTWrappers.NBTTagCompound tags = nbt.getCompound("Kingdoms");
        tags.set(metadataKey, NBTType.STRING, type.getName());
        tags.set("Level", NBTType.INTEGER, level);
        return Pair.of(item, nbt);
    }

    /**
     * The item that places this item again: the variables are filled in its name and lore, and
     * the tags of {@link #getTags()} are stored in it.
     */
    @SuppressWarnings("unchecked")
    public ItemStack getItem(@Nullable Kingdom kingdom) {
        Pair<ItemStack, NBTTagCompound> tags = getTags();
        ItemStack item = tags.getKey();
        ItemMeta meta = item.getItemMeta();
        // Computed once and used for both the name and the lore.
        Object[] edits = getEdits(kingdom).toArray();

        if (meta.hasDisplayName()) meta.setDisplayName(MessageHandler.replaceVariables(meta.getDisplayName(), edits));
        if (meta.hasLore()) {
            List<String> lore = new ArrayList<>();
            for (String line : meta.getLore()) lore.add(MessageHandler.replaceVariables(line, edits));
            meta.setLore(lore);
        }

        // Only Integer and String values of the Kingdoms compound are copied into the item's
        // persistent data; values of any other type are skipped.
        NBTTagCompound data = new PersistentNBTTagCompound(meta.getPersistentDataContainer());
        Map<String, Object> values = (Map<String, Object>) ((NBTWrappers.NBTTagCompound) tags.getValue())
                .getCompound("Kingdoms").getContainer();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer) data.set(entry.getKey(), NBTType.INTEGER, (Integer) value);
            else if (value instanceof String) data.set(entry.getKey(), NBTType.STRING, (String) value);
        }

        // getItemMeta returns a copy, so the edited meta has to be set back.
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Spawns the lines of the type's {@code holograms} option above the block, the first line on
     * top.
     */
    public void spawnHolograms(@Nullable Kingdom kingdom) {
        List<String> lines = type.getOption("holograms").getStringList();
        Object[] edits = getEdits(kingdom).toArray();
        // The first line is spawned highest, and the last always sits 1 block above the block. For
        // 3 lines the top is 1.5 up, and the lines sit at 1.5, 1.25 and 1.0, centred on the block.
        // With no lines, nothing is spawned.
        Location top = location.toBukkitLocation().add(0.5, 1 + (lines.size() - 1) * HOLOGRAM_LINE_SPACE, 0.5);

        for (int i = 0; i < lines.size(); i++) {
            String line = MessageHandler.colorize(MessageHandler.replaceVariables(lines.get(i), edits));
            ArmorStand hologram = HologramFactory.spawn(top.clone().subtract(0, i * HOLOGRAM_LINE_SPACE, 0), line);
            // A stand that failed to spawn is not recorded.
            if (hologram != null) holograms.add(hologram.getUniqueId());
        }
    }

    /**
     * Removes the item's hologram stands from its world.
     */
    public void removeHolograms() {
        // The early return avoids scanning the world's entities when there are no stands.
        if (holograms.isEmpty()) return;
        World world = location.toBukkitLocation().getWorld();
        // Only entities in the item's world are checked. The ids are cleared even for stands that
        // were not found.
        for (Entity entity : world.getEntities()) {
            if (holograms.contains(entity.getUniqueId())) entity.remove();
        }
        holograms.clear();
    }

    /**
     * Respawns the holograms with the item's current values.
     */
    public void updateHolograms(@Nullable Kingdom kingdom) {
        // Removing first keeps the old stands and their ids from mixing with the new ones.
        removeHolograms();
        spawnHolograms(kingdom);
    }

    /**
     * Plays the type's sound {@code sounds.<name>} at the block.
     */
    public void playSound(@NonNull String name) {
        XSound.play(location.toBukkitLocation(), type.getOption("sounds." + name).getString());
    }

    /**
     * Shows the type's particle {@code particles.<name>} (a particle's name) at the block's centre.
     */
    public void displayParticle(@NonNull String name) {
        String option = type.getOption("particles." + name).getString();
        // A missing option, or a name that is no Particle constant, shows nothing. The name is
        // trimmed and upper-cased, so " flame" matches FLAME.
        if (option == null) return;
        Particle particle = Enums.getIfPresent(Particle.class, option.trim().toUpperCase(Locale.ENGLISH)).orNull();
        if (particle == null) return;

        Location center = location.toBukkitLocation().add(0.5, 0.5, 0.5);
        ParticleDisplay.simple(center, particle).spawn(center);
    }
}
