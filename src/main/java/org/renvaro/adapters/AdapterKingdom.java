/*
 * Converts a kingdom to and from its saved JSON form. Writing starts from the shared object built
 * by AdapterGroup.serialize, then adds the kingdom-only keys, the member and land sets, the mail
 * list, three upgrade maps grouped under one "upgrades" object, and the nexus chest contents.
 * Reading takes every key back out, fills in a default where a key may be absent, and passes all
 * the values to the Kingdom constructor in one call. Keys read as get(...).getAsX have no
 * fallback. JsonObject.get returns null for an absent key, so a file missing one of them fails
 * with a NullPointerException.
 */
package org.renvaro.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.model.KingdomMail;
import org.renvaro.constants.kingdom.model.KingdomRelation;
import org.renvaro.constants.kingdom.upgradable.MiscUpgrade;
import org.renvaro.constants.kingdom.upgradable.Powerup;
import org.renvaro.constants.kingdom.upgradable.Upgradable;
import org.renvaro.constants.kingdom.upgradable.champion.ChampionUpgrade;
import org.renvaro.constants.land.location.SimpleChunkLocation;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.player.Rank;
import org.renvaro.constants.player.RankMap;
import org.renvaro.data.KingdomMetadata;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.utils.JsonItemStack;
import org.renvaro.utils.internal.FastUUID;

public class AdapterKingdom extends KingdomsAdapter<Kingdom> {
  @Override
  public JsonElement serialize(Kingdom k, Type type, JsonSerializationContext context) {
    JsonObject obj = AdapterGroup.serialize(k, type, context);

    // The king ID is read back without a null check, so the deserializer requires this key.
    obj.addProperty("king", FastUUID.toString(k.getKingId()));
    // The nation key is written only when the kingdom has a nation, and an absent key loads as a
    // null nation ID.
    if (k.hasNation()) obj.addProperty("nation", FastUUID.toString(k.getNationId()));
    obj.addProperty("lore", k.getLore());
    // The color is stored as the packed int from getRGB and rebuilt with new Color(int) on load. A
    // missing key means no color.
    if (k.getColor() != null) obj.addProperty("color", k.getColor().getRGB());
    obj.addProperty("flag", k.getFlag());
    obj.addProperty("maxLandsModifier", k.getMaxLandsModifier());
    obj.addProperty("pacifist", k.isPacifist());
    obj.addProperty("championType", k.getChampionType());
    obj.addProperty("lastInvasion", k.getLastInvasion());

    Type uuids = new TypeToken<Set<UUID>>() {}.getType();
    obj.add("members", context.serialize(k.getMembers(), uuids));
    Type simpleChunkLocations = new TypeToken<Set<SimpleChunkLocation>>() {}.getType();
    obj.add("lands", context.serialize(k.getLandLocations(), simpleChunkLocations));
    obj.add("mails", context.serialize(k.getMails(), new TypeToken<List<KingdomMail>>() {}.getType()));

    // All three upgrade maps are written with the common Upgradable key type. Each goes under its
    // own key so the reader can parse it back with its concrete key type: MiscUpgrade, Powerup or
    // ChampionUpgrade.
    Type upgrade = new TypeToken<Map<Upgradable, Integer>>() {}.getType();
    JsonObject upgrades = new JsonObject();

    upgrades.add("misc", context.serialize(k.getMiscUpgrades(), upgrade));
    upgrades.add("powerups", context.serialize(k.getPowerups(), upgrade));
    upgrades.add(
        "champion", context.serialize(k.getChampionUpgrades(), upgrade));
    obj.add("upgrades", upgrades);
    // The chest is stored sparsely: only occupied slots are kept, keyed by slot index, and each
    // item is encoded to a string by JsonItemStack. For example, a chest holding items only in
    // slots 0 and 5 gives a map with just the keys 0 and 5, which Gson writes as the JSON names
    // "0" and "5".
    Map<Integer, String> nexusChest = new HashMap<>();
    for (int i = 0, len = k.getNexusChest().getSize(); i < len; i++) {
      ItemStack item = k.getNexusChest().getItem(i);
      if (item != null) {
        nexusChest.put(i, JsonItemStack.serialize(item));
      }
    }
    obj.add("nexusChest", context.serialize(nexusChest, new TypeToken<Map<Integer, String>>() {}.getType()));

    return obj;
  }

  @Override
  public Kingdom deserialize(
      JsonElement json, Type typeOfT, JsonDeserializationContext context) {
    final JsonObject obj = json.getAsJsonObject();
    final UUID king = FastUUID.fromString(obj.get("king").getAsString());

    final JsonElement nationElement = obj.get("nation");
    final UUID nation = nationElement == null ? null : FastUUID.fromString(nationElement.getAsString());

    final String name = obj.get("name").getAsString();
    final JsonElement championTypeElement = obj.get("championType");
    // With no stored champion type, the default champion type from the configuration is used.
    final String championType =
        championTypeElement == null
            ? KingdomsConfig.ChampionUpgrades.CHAMPIONS_DEFAULT.getManager().getString()
            : championTypeElement.getAsString();
    final JsonElement tagElement = obj.get("tag");
    final String tag = tagElement == null ? null : tagElement.getAsString();
    final JsonElement loreElement = obj.get("lore");
    final String lore = loreElement == null ? null : loreElement.getAsString();
    final JsonElement taxElement = obj.get("tax");
    final String tax = taxElement == null ? null : taxElement.getAsString();
    final JsonElement flagElement = obj.get("flag");
    final String flag = flagElement == null ? null : flagElement.getAsString();
    final JsonElement colorElement = obj.get("color");
    final Color color = colorElement == null ? null : new Color(colorElement.getAsInt());
    final JsonElement homeElement = obj.get("home");
    Location home = null;
    if (homeElement != null) home = context.deserialize(homeElement, Location.class);
    SimpleLocation nexus = null;
    final JsonElement nexusElement = obj.get("nexus");
    // An empty nexus string is treated like an absent key, so nexus stays null.
    if (nexusElement != null && !nexusElement.getAsString().isEmpty())
      nexus = SimpleLocation.fromString(nexusElement.getAsString());
    final long rp = obj.get("resourcePoints").getAsLong();
    final long lastInvasion = obj.get("lastInvasion").getAsLong();
    final int maxLandsModifier = obj.get("maxLandsModifier").getAsInt();
    final double bank = obj.get("bank").getAsDouble();

    RankMap ranks;
    // Stored ranks are used only while custom ranks are enabled. Otherwise, or when the key is
    // missing, a fresh copy of the default ranks is taken.
    if (Rank.CUSTOM_RANKS) {
      JsonElement e = obj.get("ranks");
      if (e != null) {
        ranks = context.deserialize(e, RankMap.class);
      } else {
        ranks = Rank.copyDefaults();
      }
    } else ranks = Rank.copyDefaults();

    Map relationAttributes;
    // This mirrors the flag check in AdapterGroup.serialize. With custom attributes off, whatever
    // was saved is replaced by a copy of the defaults.
    if (KingdomRelation.CUSTOM_ATTRIBUTES) {
      relationAttributes = context.deserialize(obj.get("attributes"), KingdomsAdapter.attributes);
    } else {
      relationAttributes = KingdomRelation.copyDefaults();
    }

    final Map relationshipRequest =
        context.deserialize(obj.get("relationshipRequests"), KingdomsAdapter.relationshipRequest);
    final Type uuids = new TypeToken<Set<UUID>>() {}.getType();
    final Set<UUID> members =
        context.deserialize(obj.get("members").getAsJsonArray(), uuids);
    final Map relations =
        context.deserialize(
            obj.get("relations"),
            KingdomsAdapter.relations);
    final long since = obj.get("since").getAsLong();
    final long shieldSince = obj.get("shieldSince").getAsLong();
    final long shieldTime = obj.get("shieldTime").getAsLong();
    final boolean pacifist = obj.get("pacifist").getAsBoolean();

    final JsonElement publicHomeElement = obj.get("publicHome");
    // An absent publicHome reads as false.
    final boolean publicHome = publicHomeElement != null && publicHomeElement.getAsBoolean();
    final boolean permanent = obj.get("permanent").getAsBoolean();
    final boolean requiresInvite = obj.get("requiresInvite").getAsBoolean();
    final Type simpleChunkLocations = new TypeToken<Set<SimpleChunkLocation>>() {}.getType();
    final Set<SimpleChunkLocation> lands =
        context.deserialize(
            obj.get("lands").getAsJsonArray(), simpleChunkLocations);
    final JsonElement mailsElement = obj.get("mails");
    // Files without a "mails" key get an empty mutable list.
    final List<KingdomMail> mails =
        mailsElement == null
            ? new ArrayList<>()
            : context.deserialize(mailsElement, new TypeToken<List<KingdomMail>>() {}.getType());

    // The "upgrades" object must be present. Each sub-map is read with its concrete key type,
    // matching the three keys written by serialize.
    JsonObject upgradesJson = obj.getAsJsonObject("upgrades");
    Type miscType = new TypeToken<Map<MiscUpgrade, Integer>>() {}.getType();
    Map<MiscUpgrade, Integer> miscUpgrades =
        context.deserialize(upgradesJson.get("misc"), miscType);
    Type powerupType = new TypeToken<Map<Powerup, Integer>>() {}.getType();
    Map<Powerup, Integer> powerupsUpgrades =
        context.deserialize(upgradesJson.get("powerups"), powerupType);

    Type championUpgradeType = new TypeToken<Map<ChampionUpgrade, Integer>>() {}.getType();
    Map<ChampionUpgrade, Integer> champUpgrades =
        context.deserialize(upgradesJson.get("champion"), championUpgradeType);
    Type nexusChestType = new TypeToken<Map<Integer, String>>() {}.getType();
    Map<Integer, String> nexusChestJson =
        context.deserialize(obj.get("nexusChest"), nexusChestType);
    // Turns the sparse slot map back into ItemStacks. Slots with no entry stay absent from the
    // result map rather than being filled with nulls.
    Map<Integer, ItemStack> nexusChest = new HashMap<>();
    for (Map.Entry<Integer, String> nexusEntry : nexusChestJson.entrySet()) {
      ItemStack item = JsonItemStack.deserialize(nexusEntry.getValue());
      nexusChest.put(nexusEntry.getKey(), item);
    }
    Type metadataType = new TypeToken<Map<String, KingdomMetadata>>() {}.getType();
    Map<String, KingdomMetadata> metadata =
        context.deserialize(obj.get("metadata"), metadataType);

    // The arguments are positional, and several neighbours share a type, such as the long values
    // shieldTime and shieldSince near the end. A reordering here would still compile, so keep this
    // list aligned with the parameter order of the Kingdom constructor.
    return new Kingdom(
        relationshipRequest,
        mails,
        miscUpgrades,
        powerupsUpgrades,
        champUpgrades,
        lands,
        ranks,
        relations,
        members,
        lore,
        championType,
        pacifist,
        king,
        nation,
        name,
        tag,
        tax,
        nexus,
        home,
        nexusChest,
        flag,
        color,
        rp,
        maxLandsModifier,
        bank,
        lastInvasion,
        since,
        publicHome,
        permanent,
        requiresInvite,
        shieldTime,
        shieldSince,
        relationAttributes,
        metadata);
  }
}
