/*
 * Writes a map of named KingdomMetadata entries as a JSON object and rebuilds it on load. Only
 * each entry's inner value is stored, not the wrapper, so reading wraps every decoded value in a
 * new KingdomMetadata.
 */
package org.renvaro.adapters.primitives;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.renvaro.adapters.KingdomsAdapter;
import org.renvaro.data.KingdomMetadata;

public class AdapterKingdomMeta extends KingdomsAdapter<Map<String, KingdomMetadata>> {

    @Override
    public JsonElement serialize(Map<String, KingdomMetadata> src, Type typeOfT, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        for(Map.Entry<String, KingdomMetadata> entry : src.entrySet()) {
            // The context serializes the raw value by its runtime class, so a nested map or list
            // becomes nested JSON.
            json.add(entry.getKey(), context.serialize(entry.getValue().getValue()));
        }
        return json;
    }

    @Override
    public Map<String, KingdomMetadata> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject object = json.getAsJsonObject();
        Map<String, KingdomMetadata> meta = new HashMap<>();

        for(Map.Entry<String, JsonElement> entry : object.entrySet()) {
            // The value is decoded as Object.class, so Gson picks plain types from the JSON shape.
            // With its defaults a stored 5 comes back as the Double 5.0, and objects come back as
            // maps.
            meta.put(entry.getKey(), new KingdomMetadata(context.deserialize(entry.getValue(), Object.class)));
        }
        return meta;
    }
}
