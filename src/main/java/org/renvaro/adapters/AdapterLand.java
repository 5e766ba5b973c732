/*
 * Converts a Land to and from JSON. The object holds the owning kingdom ID, the claimer ID, the
 * since time, turrets and protected blocks keyed by SimpleLocation, the structure, and metadata.
 * Nested values go through the Gson context with explicit Type tokens. On read, no getter is
 * called on a key that might be absent: each optional value is checked or defaulted first.
 */
package org.renvaro.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.ProtectionSign;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.land.structures.Structure;
import org.renvaro.constants.land.turrets.Turret;
import org.renvaro.data.KingdomMetadata;
import org.renvaro.utils.internal.FastUUID;

public class AdapterLand extends KingdomsAdapter<Land> {

  @Override
  public JsonElement serialize(Land land, Type type, JsonSerializationContext context) {
    JsonObject obj = new JsonObject();

    UUID k = land.getKingdomId();
    // A null kingdom ID is omitted from the output, and an absent kingdom key loads as null.
    // claimedBy follows the same rule.
    if (k != null) obj.addProperty("kingdom", FastUUID.toString(k));
    obj.addProperty("since", land.getSince());
    Type turretsType = new TypeToken<Map<SimpleLocation, Turret>>() {}.getType();
    obj.add(
        "turrets",
            context.serialize(land.getTurrets(), turretsType));
    obj.add("structure", context.serialize(land.getStructure(), Structure.class));
    Type protectedBlocksType = new TypeToken<Map<SimpleLocation, ProtectionSign>>() {}.getType();
    obj.add(
        "protectedBlocks",
        context.serialize(land.getProtectedBlocks(), protectedBlocksType));
    Type metadataType = new TypeToken<Map<String, KingdomMetadata>>() {}.getType();

    UUID claimedBy = land.getClaimedBy();
    if (claimedBy != null) {
      obj.addProperty("claimedBy", FastUUID.toString(claimedBy));
    }

    obj.add("metadata", context.serialize(land.getMetadata(), metadataType));

    return obj;
  }

  @Override
  public Land deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
    JsonObject obj = json.getAsJsonObject();
    JsonElement kId = obj.get("kingdom");
    UUID k = kId == null ? null : FastUUID.fromString(kId.getAsString());

    UUID claimedBy = null;
    JsonElement claimedByElement = obj.get("claimedBy");
    if (claimedByElement != null) {
      claimedBy = FastUUID.fromString(claimedByElement.getAsString());
    }
    JsonElement sinceElement = obj.get("since");
    long since = 0L;
    // since falls back to 0 when the key is missing.
    if (sinceElement != null)
    since = sinceElement.getAsLong();
    Type turretsType = new TypeToken<Map<SimpleLocation, Turret>>() {}.getType();
    Map<SimpleLocation, Turret> turrets =
        context.deserialize(obj.get("turrets"), turretsType);
    Structure structure = context.deserialize(obj.get("structure"), Structure.class);
    Type protectedBlocksType = new TypeToken<Map<SimpleLocation, ProtectionSign>>() {}.getType();
    Map<SimpleLocation, ProtectionSign> protectedBlocks =
        context.deserialize(obj.get("protectedBlocks"), protectedBlocksType);
    Type metadataType = new TypeToken<Map<String, KingdomMetadata>>() {}.getType();
    JsonElement metadataElement = obj.get("metadata");
    // Missing metadata gives an empty mutable map rather than null.
    Map<String, KingdomMetadata> metadata =
        metadataElement == null
            ? new HashMap<>()
            : context.deserialize(metadataElement, metadataType);

    // The Land constructor takes the claimer second and since last, which differs from the key
    // order in the JSON.
    return new Land(k, claimedBy, structure, turrets, protectedBlocks, metadata, since);
  }
}
