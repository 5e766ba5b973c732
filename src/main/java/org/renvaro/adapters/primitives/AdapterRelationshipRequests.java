/*
 * Saves pending relationship requests, keyed by UUID, as a JSON object with one member per
 * request. FastUUID turns the key into the member name, and the context converts each
 * KingdomRelationshipRequest value. Deserializing parses the names back to UUIDs and fills a new
 * HashMap.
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
import org.renvaro.constants.kingdom.model.KingdomRelationshipRequest;
import org.renvaro.utils.internal.FastUUID;

public class AdapterRelationshipRequests extends KingdomsAdapter<Map<UUID, KingdomRelationshipRequest>> {

    @Override
    public JsonElement serialize(Map<UUID, KingdomRelationshipRequest> src, Type typeOfT, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        for(Map.Entry<UUID, KingdomRelationshipRequest> entry : src.entrySet()) {
            // Serializing with the explicit class sends the value through whatever adapter the
            // context has for KingdomRelationshipRequest.
            json.add(FastUUID.toString(entry.getKey()), context.serialize(entry.getValue(), KingdomRelationshipRequest.class));
        }
        return json;
    }

    @Override
    public Map<UUID, KingdomRelationshipRequest> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        Map<UUID, KingdomRelationshipRequest> data = new HashMap<>();
        for(Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
            // A member name that is not a UUID string from FastUUID breaks the load here, because
            // it is parsed before the value.
            data.put(FastUUID.fromString(entry.getKey()), context.deserialize(entry.getValue(), KingdomRelationshipRequest.class));
        }
        return data;
    }
}
