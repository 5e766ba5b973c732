/*
 * Writes a UUID as a single JSON string with FastUUID and parses it back the same way.
 */
package org.renvaro.adapters.primitives;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;
import java.util.UUID;

import org.renvaro.adapters.KingdomsAdapter;
import org.renvaro.utils.internal.FastUUID;

public class AdapterUUID extends KingdomsAdapter<UUID> {

    @Override
    public JsonElement serialize(UUID src, Type typeOfT, JsonSerializationContext context) {
        return new JsonPrimitive(FastUUID.toString(src));
    }

    @Override
    public UUID deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // The element must be a string primitive in the form FastUUID.toString produces.
        return FastUUID.fromString(json.getAsString());
    }
}
