/*
 * Saves a player's KingdomsChatChannel as a JSON string and restores it on load. The write uses
 * toString and the read uses KingdomsChatChannel.fromString, so those two must agree.
 */
package org.renvaro.adapters.primitives.player;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

import org.renvaro.adapters.KingdomsAdapter;
import org.renvaro.constants.player.KingdomsChatChannel;

public class AdapterKingdomsChatState extends KingdomsAdapter<KingdomsChatChannel> {

    @Override
    public JsonElement serialize(KingdomsChatChannel src, Type typeOfT, JsonSerializationContext context) {
        return new JsonPrimitive(src.toString());
    }

    @Override
    public KingdomsChatChannel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // getAsJsonPrimitive throws IllegalStateException if the stored element is an object or an
        // array.
        return KingdomsChatChannel.fromString(json.getAsJsonPrimitive().getAsString());
    }
}
