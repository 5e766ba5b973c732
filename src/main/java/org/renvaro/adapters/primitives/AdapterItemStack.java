/*
 * Stores a Bukkit ItemStack as one JSON string and reads it back. JsonItemStack does the encoding
 * in both directions, so the stored text is whatever that utility writes and accepts.
 */
package org.renvaro.adapters.primitives;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

import org.bukkit.inventory.ItemStack;
import org.renvaro.adapters.KingdomsAdapter;
import org.renvaro.utils.JsonItemStack;

public class AdapterItemStack extends KingdomsAdapter<ItemStack> {

    @Override
    public JsonElement serialize(ItemStack src, Type typeOfT, JsonSerializationContext context) {
        return new JsonPrimitive(JsonItemStack.serialize(src));
    }

    @Override
    public ItemStack deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Expects the string primitive that serialize produces.
        return JsonItemStack.deserialize(json.getAsString());
    }
}
