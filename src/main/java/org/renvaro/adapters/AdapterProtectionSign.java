/*
 * Converts the whole map of protection signs into one JSON object keyed by each sign's location
 * string, and back again. Each entry holds the owner, the sign's own location, an optional
 * password, the protection type, a timestamp and the allowed player and kingdom maps. Fields left
 * out when writing are filled with defaults when reading, so entries without them still load.
 */
package org.renvaro.adapters;

import com.google.common.base.Enums;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import org.renvaro.constants.land.ProtectionSign;
import org.renvaro.constants.land.ProtectionSign.ProtectionType;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.utils.internal.FastUUID;

public class AdapterProtectionSign extends KingdomsAdapter<Map<SimpleLocation, ProtectionSign>> {
    @Override
    public JsonElement serialize(Map<SimpleLocation, ProtectionSign> locations, Type type, JsonSerializationContext jsonSerializationContext) {
        JsonObject main = new JsonObject();

        // Only the values are walked. The JSON key comes from sign.getLocation(), not from the map
        // key, so two signs with the same location string overwrite each other in the output.
        for (ProtectionSign sign : locations.values()) {
            JsonObject object = new JsonObject();
            object.addProperty("owner", FastUUID.toString(sign.getOwner()));
            object.addProperty("sign", sign.getSign().toString());
            if (sign.hasPassword()) object.addProperty("password", sign.getPassword());
            // PROTECTED is the default, so it is not written; deserialize restores it when
            // protectionType is absent.
            if (sign.getProtectionType() != ProtectionSign.ProtectionType.PROTECTED)
                object.addProperty("protectionType", sign.getProtectionType().name());
            object.addProperty("since", sign.getSince());

            Type uuidsBooleanType = new TypeToken<Map<UUID, Boolean>>() {
            }.getType();
            object.add("players", jsonSerializationContext.serialize(sign.getPlayers(), uuidsBooleanType));
            object.add("kingdoms", jsonSerializationContext.serialize(sign.getKingdoms(), uuidsBooleanType));

            main.add(sign.getLocation().toString(), object);
        }

        return main;
    }

    @Override
    public Map<SimpleLocation, ProtectionSign> deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        JsonObject main = jsonElement.getAsJsonObject();
        Map<SimpleLocation, ProtectionSign> locations = new HashMap<>(main.size());

        for (Entry<String, JsonElement> entry : main.entrySet()) {
            JsonObject object = entry.getValue().getAsJsonObject();
            // The key must be in the format SimpleLocation.toString() produces, since fromString
            // parses it back. The same location object then serves as both the map key and the
            // sign's own location.
            SimpleLocation location = SimpleLocation.fromString(entry.getKey());

            UUID owner = FastUUID.fromString(object.get("owner").getAsString());
            JsonElement sign = object.get("sign");
            if (sign == null) return null;
            JsonElement temp = object.get("password");
            String password = temp == null ? null : temp.getAsString();
            SimpleLocation signLocation = SimpleLocation.fromString(sign.getAsString());
            temp = object.get("protectionType");
            // A missing key and a name that is not a ProtectionType constant both give PROTECTED
            // instead of an exception.
            ProtectionType protectionType = temp == null ? ProtectionType.PROTECTED
                    : Enums.getIfPresent(ProtectionSign.ProtectionType.class, temp.getAsString()).or(ProtectionType.PROTECTED);
            // An entry without since gets the time of loading as its timestamp.
            long since = (temp = object.get("since")) == null ? System.currentTimeMillis() : temp.getAsLong();

            Type uuidsBooleanType = new TypeToken<Map<UUID, Boolean>>() {
            }.getType();
            // Missing players or kingdoms maps become empty, mutable HashMaps rather than null.
            Map<UUID, Boolean> players = (temp = object.get("players")) == null ? new HashMap<>()
                    : jsonDeserializationContext.deserialize(temp, uuidsBooleanType);
            Map<UUID, Boolean> kingdoms = (temp = object.get("kingdoms")) == null ? new HashMap<>()
                    : jsonDeserializationContext.deserialize(temp, uuidsBooleanType);

            locations.put(location, new ProtectionSign(location, signLocation, owner, protectionType, password, since, players, kingdoms));
        }

        return locations;
    }
}
