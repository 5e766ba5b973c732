/*
 * Saves a map from DefaultKingdomPermission to a string as a JSON object whose member names are
 * the enum constant names. Loading turns each name back into its constant and stores the values in
 * an EnumMap.
 */
package org.renvaro.adapters.primitives.player;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;
import java.util.EnumMap;
import java.util.Map;

import org.renvaro.adapters.KingdomsAdapter;
import org.renvaro.constants.player.DefaultKingdomPermission;

public class AdapterPermissions extends KingdomsAdapter<Map<DefaultKingdomPermission, String>> {

    @Override
    public JsonElement serialize(Map<DefaultKingdomPermission, String> src, Type typeOfT, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        for(Map.Entry<DefaultKingdomPermission, String> entry : src.entrySet()) {
            // Using name() ties saved files to the constant names, so renaming a constant breaks
            // existing data.
            json.addProperty(entry.getKey().name(), entry.getValue());
        }
        return json;
    }

    @Override
    public Map<DefaultKingdomPermission, String> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // EnumMap keeps entries in the enum's declaration order, whatever order the JSON members
        // came in.
        Map<DefaultKingdomPermission, String> permissions = new EnumMap<>(DefaultKingdomPermission.class);
        for(Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
            // valueOf throws IllegalArgumentException for a name that is not a constant, and that
            // aborts the whole map.
            permissions.put(DefaultKingdomPermission.valueOf(entry.getKey()), entry.getValue().getAsString());
        }
        return permissions;
    }
}
