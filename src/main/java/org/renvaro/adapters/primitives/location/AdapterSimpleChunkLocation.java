/*
 * Stores a SimpleChunkLocation as the string from its toString and rebuilds it with
 * SimpleChunkLocation.fromString. The two methods must stay inverses for saved data to load.
 */
package org.renvaro.adapters.primitives.location;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

import org.renvaro.adapters.KingdomsAdapter;
import org.renvaro.constants.land.location.SimpleChunkLocation;

public class AdapterSimpleChunkLocation extends KingdomsAdapter<SimpleChunkLocation> {
    
    @Override
    public JsonElement serialize(SimpleChunkLocation src, Type typeOfT, JsonSerializationContext context) {
        return new JsonPrimitive(src.toString());
    }

    @Override
    public SimpleChunkLocation deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // getAsString expects the string primitive that serialize writes.
        return SimpleChunkLocation.fromString(json.getAsString());
    }
}
