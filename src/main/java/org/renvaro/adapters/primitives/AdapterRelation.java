/*
 * Saves a kingdom's relations, keyed by another kingdom's UUID, as a JSON object. Each UUID string
 * from FastUUID is a member name, and the delegate context writes each KingdomRelation as that
 * member's value. Loading reverses both steps into a new HashMap.
 */
package org.renvaro.adapters.primitives;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.renvaro.adapters.KingdomsAdapter;
import org.renvaro.constants.kingdom.model.KingdomRelation;
import org.renvaro.utils.internal.FastUUID;

public class AdapterRelation extends KingdomsAdapter<Map<UUID, KingdomRelation>> {

    @Override
    public JsonElement serialize(Map<UUID, KingdomRelation> src, Type typeOfT, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        for(Map.Entry<UUID, KingdomRelation> entry : src.entrySet()) {
            // The relation is serialized with its declared class, so any adapter registered for
            // KingdomRelation is used here.
            json.add(FastUUID.toString(entry.getKey()), context.serialize(entry.getValue(), KingdomRelation.class));
        }
        return json;
    }

    @Override
    public Map<UUID, KingdomRelation> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        Map<UUID, KingdomRelation> data = new HashMap<>();
        for(Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
            // Every member name must be a UUID string that FastUUID can parse. One bad key stops
            // the load of the whole map.
            data.put(FastUUID.fromString(entry.getKey()), context.deserialize(entry.getValue(), KingdomRelation.class));
        }
        return data;
    }
}
