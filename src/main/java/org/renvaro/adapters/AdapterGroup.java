/*
 * Builds the JSON object holding the fields that every kingdom-style group shares. A subtype
 * adapter such as AdapterKingdom calls serialize first and then appends its own keys to the
 * returned object. Plain values are written directly as properties. Nested values (home location,
 * ranks, relation maps, metadata) go to the Gson context with explicit Type tokens, so the
 * adapters registered for those types produce the nested JSON.
 */
package org.renvaro.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.bukkit.Location;
import org.renvaro.constants.kingdom.Group;
import org.renvaro.constants.kingdom.model.KingdomRelation;
import org.renvaro.constants.player.Rank;
import org.renvaro.constants.player.RankMap;
import org.renvaro.data.KingdomMetadata;

public class AdapterGroup {
  public static JsonObject serialize(Group group, Type type, JsonSerializationContext context) {
    JsonObject obj = new JsonObject();

    obj.addProperty("name", group.getName());
    obj.addProperty("tag", group.getTag());

    // A home whose world is null is not written at all, so after a reload the group has no home.
    if (group.getHome() != null && group.getHome().getWorld() != null)
      obj.add("home", context.serialize(group.getHome(), Location.class));

    if (group.getNexus() != null) obj.addProperty("nexus", group.getNexus().toString());

    obj.addProperty("resourcePoints", group.getResourcePoints());
    obj.addProperty("bank", group.getBank());
    obj.addProperty("tax", group.getTax());

    obj.addProperty("publicHome", group.isHomePublic());
    obj.addProperty("permanent", group.isPermanent());
    obj.addProperty("requiresInvite", group.requiresInvite());

    obj.addProperty("since", group.getSince());
    obj.addProperty("shieldSince", group.getShieldSince());
    obj.addProperty("shieldTime", group.getShieldTime());

    // Ranks and relation attributes are written only while their custom flags are on.
    // AdapterKingdom.deserialize checks the same flags, and when a flag is off it uses a fresh
    // copy of the defaults and ignores anything stored.
    if (Rank.CUSTOM_RANKS) obj.add("ranks", context.serialize(group.getRanks(), RankMap.class));

    if (KingdomRelation.CUSTOM_ATTRIBUTES)
      obj.add(
          "attributes",
          context.serialize(group.getAttributes(), KingdomsAdapter.attributes));
    // The same shared Type constants are passed to AdapterKingdom.deserialize, which keeps the
    // write and read formats of these two maps in step.
    obj.add(
        "relationshipRequests",
        context.serialize(group.getRelationshipRequests(), KingdomsAdapter.relationshipRequest));
    obj.add(
        "relations",
        context.serialize(group.getRelations(), KingdomsAdapter.relations));
    // Metadata is written here for every group, so a subtype adapter does not need to add it
    // itself.
    Type metadataType = new TypeToken<Map<String, KingdomMetadata>>() {}.getType();
    obj.add("metadata", context.serialize(group.getMetadata(), metadataType));
    return obj;
  }

  public static Group deserialize(
      JsonElement json, Type typeOfT, JsonDeserializationContext context) {
    throw new UnsupportedOperationException();
  }
}
