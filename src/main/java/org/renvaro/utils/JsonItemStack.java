/*
 * Converts an ItemStack to a flat JSON object and back with Gson. serialize writes type and
 * amount, then adds damage, name, lore, enchants and tags only when the meta holds them;
 * deserialize reads each optional key only if present. Tags cover just keys in the plug-in's own
 * lower-cased namespace that hold string or integer values, and enchantments are keyed by their
 * legacy names, so both directions must agree on those keys.
 */
package org.renvaro.utils;

import com.google.common.base.Enums;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.renvaro.main.Kingdoms;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;
import org.renvaro.utils.nbt.NBTType;
import org.renvaro.utils.nbt.PersistentNBTTagCompound;

/**
 * Writes an item stack as a JSON string and reads it back: its material, amount, damage, display
 * name, lore, enchantments and the plug-in's own tags (string and integer values), e.g.
 * {@code {"type":"DIAMOND_SWORD","amount":1,"enchants":{"DAMAGE_ALL":2}}}.
 */
public final class JsonItemStack {
    private JsonItemStack() {
    }

    public static @NonNull String serialize(@NonNull ItemStack item) {
        JsonObject json = new JsonObject();
        // The Material constant's name, which deserialize resolves again with Enums.getIfPresent.
        json.addProperty("type", item.getType().name());
        json.addProperty("amount", item.getAmount());

        // An item without meta is written as type and amount only.
        if (item.hasItemMeta()) {
            ItemMeta meta = item.getItemMeta();
            // hasDamage keeps undamaged items from writing a damage of 0.
            if (meta instanceof Damageable && ((Damageable) meta).hasDamage())
                json.addProperty("damage", ((Damageable) meta).getDamage());
            if (meta.hasDisplayName()) json.addProperty("name", meta.getDisplayName());
            if (meta.hasLore()) {
                JsonArray lore = new JsonArray();
                for (String line : meta.getLore()) lore.add(line);
                json.add("lore", lore);
            }
            if (meta.hasEnchants()) {
                JsonObject enchants = new JsonObject();
                for (Map.Entry<Enchantment, Integer> enchant : meta.getEnchants().entrySet())
                    enchants.addProperty(enchant.getKey().getName(), enchant.getValue());
                json.add("enchants", enchants);
            }

            PersistentDataContainer container = meta.getPersistentDataContainer();
            // Only keys in this namespace are kept; e.g. for a plug-in named Kingdoms the
            // namespace is kingdoms, and keys other plug-ins put on the item are dropped.
            String namespace = Kingdoms.get().getName().toLowerCase(Locale.ROOT);
            PersistentNBTTagCompound compound = new PersistentNBTTagCompound(container);
            JsonObject tags = new JsonObject();
            for (NamespacedKey key : container.getKeys()) {
                if (!key.getNamespace().equals(namespace)) continue;
                // A string value is written as a JSON string, otherwise an integer as a JSON
                // number; keys of any other type are skipped. That JSON type is what deserialize
                // uses to pick STRING or INTEGER.
                if (compound.has(key.getKey(), NBTType.STRING))
                    tags.addProperty(key.getKey(), compound.get(key.getKey(), NBTType.STRING));
                else if (compound.has(key.getKey(), NBTType.INTEGER))
                    tags.addProperty(key.getKey(), compound.get(key.getKey(), NBTType.INTEGER));
            }
            // An empty tags object is left out, so deserialize skips the tags block.
            if (tags.size() != 0) json.add("tags", tags);
        }

        return json.toString();
    }

    /**
     * @return the item, or null if its material is unknown to the server.
     */
    public static @Nullable ItemStack deserialize(@NonNull String str) {
        // Text that is not a JSON object, or lacks type or amount, makes this throw; only an
        // unknown material name returns null.
        JsonObject json = JsonParser.parseString(str).getAsJsonObject();
        Material material = Enums.getIfPresent(Material.class, json.get("type").getAsString()).orNull();
        if (material == null) return null;

        ItemStack item = new ItemStack(material, json.get("amount").getAsInt());
        ItemMeta meta = item.getItemMeta();
        // A material with no meta, such as air, comes back with just its material and amount.
        if (meta == null) return item;

        JsonElement damage = json.get("damage");
        // The damage value is ignored when the material's meta is not Damageable.
        if (damage != null && meta instanceof Damageable) ((Damageable) meta).setDamage(damage.getAsInt());
        JsonElement name = json.get("name");
        if (name != null) meta.setDisplayName(name.getAsString());
        JsonElement lore = json.get("lore");
        if (lore != null) {
            List<String> lines = new ArrayList<>();
            for (JsonElement line : lore.getAsJsonArray()) lines.add(line.getAsString());
            meta.setLore(lines);
        }
        JsonElement enchants = json.get("enchants");
        if (enchants != null) {
            for (Map.Entry<String, JsonElement> enchant : enchants.getAsJsonObject().entrySet()) {
                Enchantment enchantment = Enchantment.getByName(enchant.getKey());
                // Unknown enchantment names are skipped; passing true allows levels above the
                // normal maximum, so a stored 10 stays 10.
                if (enchantment != null) meta.addEnchant(enchantment, enchant.getValue().getAsInt(), true);
            }
        }
        JsonElement tags = json.get("tags");
        if (tags != null) {
            PersistentNBTTagCompound compound = new PersistentNBTTagCompound(meta.getPersistentDataContainer());
            for (Map.Entry<String, JsonElement> tag : tags.getAsJsonObject().entrySet()) {
                JsonPrimitive value = tag.getValue().getAsJsonPrimitive();
                // A JSON number becomes an INTEGER tag and any other primitive a STRING, matching
                // how serialize wrote them; a tag value that is an object or array makes
                // getAsJsonPrimitive throw.
                if (value.isNumber()) compound.set(tag.getKey(), NBTType.INTEGER, value.getAsInt());
                else compound.set(tag.getKey(), NBTType.STRING, value.getAsString());
            }
        }

        // getItemMeta hands out a copy, so none of the changes above reach the item until the meta
        // is set back here.
        item.setItemMeta(meta);
        return item;
    }
}
