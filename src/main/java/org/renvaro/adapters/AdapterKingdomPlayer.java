/*
 * Converts a kingdom player to and from JSON. Optional values (kingdom, a non-global chat channel,
 * markers type, map size) are written only when set. Invites, claims, read mails and metadata go
 * to the Gson context with explicit Type tokens. Reading treats each omitted optional key as its
 * default and rebuilds the player with a single KingdomPlayer constructor call. The numeric and
 * boolean keys have no fallback and must be present.
 */
package org.renvaro.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.renvaro.constants.land.location.SimpleChunkLocation;
import org.renvaro.constants.player.KingdomInvite;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.constants.player.KingdomsChatChannel;
import org.renvaro.data.KingdomMetadata;
import org.renvaro.data.Pair;
import org.renvaro.utils.internal.FastUUID;

public class AdapterKingdomPlayer extends KingdomsAdapter<KingdomPlayer> {

  @Override
  public JsonElement serialize(KingdomPlayer p, Type type, JsonSerializationContext context) {
    JsonObject obj = new JsonObject();

    // No kingdom key is written for a player without a kingdom, and on load the absent key gives a
    // null kingdom ID.
    if (p.hasKingdom()) obj.addProperty("kingdom", FastUUID.toString(p.getKingdomId()));

    obj.addProperty("rank", p.getRankNode());
    obj.addProperty("nationalRank", p.getNationRankNode());

    // GLOBAL is the implicit default: it is never written, and a missing chatChannel reads back as
    // GLOBAL.
    if (p.getChatChannel() != KingdomsChatChannel.GLOBAL)
      obj.addProperty("chatChannel", p.getChatChannel().name());
    obj.addProperty("markers", p.isUsingMarkers());
    if (p.getMarkersType() != null) obj.addProperty("markersType", p.getMarkersType());

    obj.addProperty("joinedAt", p.getJoinedAt());
    obj.addProperty("lastDonationTime", p.getLastDonationTime());
    obj.addProperty("lastDonationAmount", p.getLastDonationAmount());
    obj.addProperty("totalDonations", p.getTotalDonations());
    obj.addProperty("pvp", p.isPvp());
    obj.addProperty("admin", p.isAdmin());

    // The map size is stored as a small object. The pair's key is the height and its value is the
    // width, so a pair of 8 and 12 is written as height 8, width 12.
    Pair<Integer, Integer> map = p.getMapSize();
    if (map != null) {
      JsonObject mapObj = new JsonObject();
      mapObj.addProperty("height", map.getKey());
      mapObj.addProperty("width", map.getValue());
      obj.add("mapSize", mapObj);
    }

    Type invitesType = new TypeToken<Map<UUID, KingdomInvite>>() {}.getType();
    // Invites, claims and read mails are written unconditionally. On load only readMails and
    // metadata get an empty default when their key is missing.
    obj.add("invites", context.serialize(p.getInvites(), invitesType));
    Type claimsType = new TypeToken<Set<SimpleChunkLocation>>() {}.getType();
    obj.add("claims", context.serialize(p.getClaims(), claimsType));
    obj.add("readMails", context.serialize(p.getReadMails(), new TypeToken<List<UUID>>() {}.getType()));
    Type metadataType = new TypeToken<Map<String, KingdomMetadata>>() {}.getType();
    obj.add("metadata", context.serialize(p.getMetadata(), metadataType));

    return obj;
  }

  @Override
  public KingdomPlayer deserialize(
      JsonElement json, Type typeOfT, JsonDeserializationContext context) {
    JsonObject obj = json.getAsJsonObject();

    UUID kingdom = null;
    JsonElement kingdomId = obj.get("kingdom");
    if (kingdomId != null) kingdom = FastUUID.fromString(kingdomId.getAsString());

    String rank = null;
    JsonElement rankId = obj.get("rank");
    if (rankId != null) rank = rankId.getAsString();

    String nationalRank = null;
    JsonElement nationalRankId = obj.get("nationalRank");
    if (nationalRankId != null) nationalRank = nationalRankId.getAsString();

    KingdomsChatChannel chatChannel;
    JsonElement cc = obj.get("chatChannel");
    // valueOf needs the exact constant name that name() wrote in serialize. Any other string
    // throws IllegalArgumentException.
    if (cc != null) chatChannel = KingdomsChatChannel.valueOf(cc.getAsString());
    else chatChannel = KingdomsChatChannel.GLOBAL;

    // These counters and flags are read without null checks. JsonObject.get returns null for an
    // absent key, so each of them must be in the file.
    final long joinedAt = obj.get("joinedAt").getAsLong();
    final long lastDonationTime = obj.get("lastDonationTime").getAsLong();
    final long lastDonationAmount = obj.get("lastDonationAmount").getAsLong();
    final long totalDonations = obj.get("totalDonations").getAsLong();

    final boolean markers = obj.get("markers").getAsBoolean();
    final boolean pvp = obj.get("pvp").getAsBoolean();
    final boolean admin = obj.get("admin").getAsBoolean();
    final JsonElement mt = obj.get("markersType");
    final String markersType = mt == null ? null : mt.getAsString();

    Pair<Integer, Integer> map = null;

    JsonElement mapElement = obj.get("mapSize");
    if (mapElement != null) {
      JsonObject mapObj = mapElement.getAsJsonObject();

      int height = mapObj.get("height").getAsInt();
      int width = mapObj.get("width").getAsInt();

      // The pair is rebuilt in the order it was written: height as the key, width as the value.
      map = Pair.of(height, width);
    }

    Type invitesType = new TypeToken<Map<UUID, KingdomInvite>>() {}.getType();
    Map<UUID, KingdomInvite> invites =
        context.deserialize(obj.get("invites"), invitesType);
    Type claimsType = new TypeToken<Set<SimpleChunkLocation>>() {}.getType();
    Set<SimpleChunkLocation> claims =
        context.deserialize(obj.get("claims"), claimsType);
    Type metadataType = new TypeToken<Map<String, KingdomMetadata>>() {}.getType();
    JsonElement metadataElement = obj.get("metadata");
    // An absent metadata key gives an empty mutable HashMap rather than null, so later code can
    // add entries.
    Map<String, KingdomMetadata> metadata =
        metadataElement == null
            ? new HashMap<>()
            : context.deserialize(metadataElement, metadataType);

    JsonElement readMailsElement = obj.get("readMails");
    // Files without a "readMails" key get an empty mutable list.
    List<UUID> readMails =
        readMailsElement == null
            ? new ArrayList<>()
            : context.deserialize(readMailsElement, new TypeToken<List<UUID>>() {}.getType());

    // Constructor arguments are positional. The four long values, joinedAt through totalDonations,
    // sit side by side, so swapping any two of them would still compile.
    return new KingdomPlayer(
        kingdom,
        rank,
        nationalRank,
        chatChannel,
        markers,
        markersType,
        joinedAt,
        lastDonationTime,
        lastDonationAmount,
        totalDonations,
        readMails,
        invites,
        claims,
        map,
        pvp,
        admin,
        metadata);
  }
}
