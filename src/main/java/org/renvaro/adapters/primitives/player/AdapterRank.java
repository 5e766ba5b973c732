/*
 * Saves a RankMap as a JSON object with one member per rank, keyed by the rank's node. Each member
 * holds the rank's name, color, symbol, priority, maxClaims, material and permission names.
 * Loading rebuilds each Rank, replaces an unknown material with DIRT and drops unknown
 * permissions, then constructs the RankMap. If the constructor rejects the ranks,
 * RankMap.fixDuplicates runs once and construction is retried.
 */
package org.renvaro.adapters.primitives.player;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.renvaro.adapters.KingdomsAdapter;
import org.renvaro.constants.player.KingdomPermission;
import org.renvaro.constants.player.KingdomPermissionFactory;
import org.renvaro.constants.player.Rank;
import org.renvaro.constants.player.RankMap;
import org.renvaro.utils.xseries.XMaterial;

public class AdapterRank extends KingdomsAdapter<RankMap> {

    @Override
    public JsonElement serialize(RankMap src, Type typeOfT, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        // The keys of getRanks() are not written, because each rank is keyed by its own getNode().
        for(Rank rank : src.getRanks().values()) {
            JsonObject r = new JsonObject();
            r.addProperty("name", rank.getName());
            r.addProperty("color", rank.getColor());
            r.addProperty("symbol", rank.getSymbol());
            r.addProperty("priority", rank.getPriority());
            r.addProperty("maxClaims", rank.getMaxClaims());
            // The material is stored by its XMaterial constant name and matched again by name on
            // load.
            r.addProperty("material", rank.getMaterial().name());

            JsonArray permissions = new JsonArray();
            for(KingdomPermission permission : rank.getPermissions()) {
                permissions.add(permission.name());
            }
            r.add("permissions", permissions);
            // JsonObject.add replaces any earlier member with the same name, so two ranks that
            // share a node leave only the last one.
            json.add(rank.getNode(), r);
        }
        return json;
    }

    @Override
    public RankMap deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject map = json.getAsJsonObject();
        Map<String, Rank> ranks = new HashMap<>(map.size());

        for(Map.Entry<String, JsonElement> entry : map.entrySet()) {
            JsonObject r = entry.getValue().getAsJsonObject();
            String node = entry.getKey();
            // JsonObject.get returns null for a missing member, so leaving out any of these fields
            // makes the load fail with a NullPointerException.
            String name = r.get("name").getAsString();
            String color = r.get("color").getAsString();
            String symbol = r.get("symbol").getAsString();
            int priority = r.get("priority").getAsInt();
            int maxClaims = r.get("maxClaims").getAsInt();
            // A material name that XMaterial cannot match becomes DIRT instead of failing the
            // load.
            XMaterial material = XMaterial.matchXMaterial(r.get("material").getAsString()).orElse(XMaterial.DIRT);
            Set<KingdomPermission> permissions = new HashSet<>();

            for(JsonElement element : r.get("permissions").getAsJsonArray()) {
                // Null entries in the permissions array are skipped.
                if(element.isJsonNull()) continue;
                KingdomPermission permission = KingdomPermissionFactory.getPermission(element.getAsString());

                // Names the factory does not recognise give null and are dropped silently.
                if(permission != null) {
                    permissions.add(permission);
                }
            }

            ranks.put(node, new Rank(node, name, color, symbol, material, priority, maxClaims, permissions));
        }
        // If the constructor rejects the map with IllegalArgumentException, fixDuplicates is run
        // on the same map and construction is tried once more. A second rejection propagates to
        // the caller.
        try {
            return new RankMap(ranks);
        } catch (IllegalArgumentException ex) {
            RankMap.fixDuplicates(ranks);
            return new RankMap(ranks);
        }
    }
}
