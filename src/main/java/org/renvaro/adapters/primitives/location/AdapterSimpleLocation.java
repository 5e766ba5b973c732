/*
 * Stores a SimpleLocation as its toString text and reads it back through
 * SimpleLocation.fromString. Saved files depend on those two staying exact inverses.
 */
package org.renvaro.adapters.primitives.location;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

import org.renvaro.adapters.KingdomsAdapter;
import org.renvaro.constants.land.location.SimpleLocation;

public class AdapterSimpleLocation extends KingdomsAdapter<SimpleLocation> {
    
    @Override
    public JsonElement serialize(SimpleLocation src, Type typeOfT, JsonSerializationContext context) {
        return new JsonPrimitive(src.toString());
    }

    @Override
    public SimpleLocation deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // The element must be the string primitive written by serialize.
        return SimpleLocation.fromString(json.getAsString());
    }
}
