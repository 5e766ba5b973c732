/*
 * Converts a Nation to and from a JSON object for Gson. Writing starts from the shared group
 * fields that AdapterGroup.serialize returns and adds only the capital ID and the set of member
 * kingdom IDs. Reading takes every field back out by hand and builds the Nation through its
 * positional constructor. Nested values such as locations, rank maps, relations and metadata are
 * handed to the context, so they go through the adapters registered on KingdomsAdapter.GSON.
 */
package org.renvaro.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.constants.kingdom.model.KingdomRelation;
import org.renvaro.constants.kingdom.model.KingdomRelationshipRequest;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.player.Rank;
import org.renvaro.constants.player.RankMap;
import org.renvaro.data.KingdomMetadata;
import org.renvaro.utils.internal.FastUUID;

public class AdapterNation extends KingdomsAdapter<Nation> {
    @Override
    public JsonElement serialize(Nation nation, Type type, JsonSerializationContext context) {
        // Besides capital and kingdoms, deserialize needs name, resourcePoints, bank, since,
        // shieldSince, shieldTime, permanent and requiresInvite to be in this object, because it
        // reads them with getAs calls and no null check.
        JsonObject object = AdapterGroup.serialize(nation, type, context);

        object.addProperty("capital", FastUUID.toString(nation.getCapitalId()));
        object.add("kingdoms", context.serialize(nation.getMembers(), new TypeToken<Set<UUID>>() {
        }.getType()));

        return object;
    }

    @Override
    public Nation deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
        JsonObject object = element.getAsJsonObject();

        UUID capitalId = FastUUID.fromString(object.get("capital").getAsString());
        String name = object.get("name").getAsString();
        JsonElement temp = object.get("tax");
        // Tax and home are optional, so a missing key gives null instead of an exception.
        String tax = temp == null ? null : temp.getAsString();
        temp = object.get("home");
        Location home = temp == null ? null : context.deserialize(temp, Location.class);
        SimpleLocation nexus = null;

        temp = object.get("nexus");
        // A missing nexus can be stored as an empty string, so only a non-empty value is parsed as
        // a SimpleLocation; otherwise nexus stays null.
        if (temp != null && !temp.getAsString().isEmpty())
            nexus = context.deserialize(temp, SimpleLocation.class);

        long resourcePoints = object.get("resourcePoints").getAsLong();
        double bank = object.get("bank").getAsDouble();
        RankMap ranks;
        // When custom ranks are off, any stored ranks are ignored and the defaults are used. When
        // they are on, a missing ranks key also falls back to the defaults.
        if (Rank.CUSTOM_RANKS) {
            temp = object.get("ranks");
            if (temp != null)
                ranks = context.deserialize(temp, RankMap.class);
            else
                ranks = Rank.copyDefaults();
        } else {
            ranks = Rank.copyDefaults();
        }

        Map<UUID, KingdomRelationshipRequest> relationshipRequests = context.deserialize(object.get("relationshipRequests"), KingdomsAdapter.relationshipRequest);

        Type uuids = new TypeToken<Set<UUID>>() {
        }.getType();

        Set<UUID> kingdoms = context.deserialize(object.get("kingdoms").getAsJsonArray(), uuids);
        Map<UUID, KingdomRelation> relations = context.deserialize(object.get("relations"), KingdomsAdapter.relations);

        Map<KingdomRelation, Set<KingdomRelation.Attribute>> attributes;
        // Attributes follow the same rule as ranks: the stored value counts only when custom
        // attributes are enabled and the key exists.
        if (KingdomRelation.CUSTOM_ATTRIBUTES) {
            temp = object.get("attributes");
            if (temp == null) attributes = KingdomRelation.copyDefaults();
            else attributes = context.deserialize(temp, KingdomsAdapter.attributes);
        } else {
            attributes = KingdomRelation.copyDefaults();
        }


        long since = object.get("since").getAsLong();
        long shieldSince = object.get("shieldSince").getAsLong();
        long shieldTime = object.get("shieldTime").getAsLong();

        boolean isPermanent = object.get("permanent").getAsBoolean();
        boolean requiresInvite = object.get("requiresInvite").getAsBoolean();

        Type metadataType = new TypeToken<Map<String, KingdomMetadata>>() {
        }.getType();
        Map<String, KingdomMetadata> metadata = context.deserialize(object.get("metadata"), metadataType);

        // The arguments are positional, and shieldTime is passed before shieldSince, the reverse
        // of the order they are read above, so any change must follow the constructor's order.
        return new Nation(relationshipRequests, ranks, relations, kingdoms, capitalId, name, tax, nexus,
                home, resourcePoints, bank, since, isPermanent, requiresInvite, shieldTime, shieldSince, attributes, metadata);
    }
}
