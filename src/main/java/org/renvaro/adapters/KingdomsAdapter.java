/*
 * Base class for the plugin's Gson adapters, and holder of the shared Gson instance they are
 * registered on. Each subclass implements both JsonSerializer and JsonDeserializer for one type.
 * The static GSON sends every registered type, including nested values reached through a context,
 * to its adapter. The public Type constants let adapters such as AdapterNation deserialize generic
 * maps with the same Type objects the registrations use.
 */
package org.renvaro.adapters;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.renvaro.adapters.primitives.AdapterItemStack;
import org.renvaro.adapters.primitives.AdapterKingdomMeta;
import org.renvaro.adapters.primitives.AdapterRelationshipRequests;
import org.renvaro.adapters.primitives.AdapterTurrets;
import org.renvaro.adapters.primitives.AdapterUUID;
import org.renvaro.adapters.primitives.location.AdapterLocation;
import org.renvaro.adapters.primitives.location.AdapterSimpleChunkLocation;
import org.renvaro.adapters.primitives.location.AdapterSimpleLocation;
import org.renvaro.adapters.primitives.player.AdapterKingdomsChatState;
import org.renvaro.adapters.primitives.player.AdapterRank;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.constants.kingdom.model.KingdomRelation;
import org.renvaro.constants.kingdom.model.KingdomRelationshipRequest;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.ProtectionSign;
import org.renvaro.constants.land.location.SimpleChunkLocation;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.land.structures.Structure;
import org.renvaro.constants.land.turrets.Turret;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.constants.player.KingdomsChatChannel;
import org.renvaro.constants.player.Rank;
import org.renvaro.constants.player.RankMap;
import org.renvaro.data.KingdomMetadata;

public abstract class KingdomsAdapter<T> implements JsonDeserializer<T>, JsonSerializer<T> {
    /**
     * These constants must stay above GSON. Static fields are set up in text order, and GSON
     * registers relationshipRequest, which would still be null if it were declared later.
     */
    public static final Type
            relationshipRequest = new TypeToken<Map<UUID, KingdomRelationshipRequest>>() {
    }.getType(),
            relations = new TypeToken<Map<UUID, KingdomRelation>>() {
            }.getType(),
            attributes = new TypeToken<Map<KingdomRelation, Set<KingdomRelation.Attribute>>>() {
            }.getType();

    /**
     * Building this instance creates one of each adapter during this class's static setup. Gson
     * matches registered adapters by exact Type, so a map field gets AdapterTurrets,
     * AdapterKingdomMeta or AdapterProtectionSign only if it is declared with that same
     * parameterized type. AdapterRank is registered for both Rank and RankMap. With complex map
     * key serialization, a map whose keys do not serialize to primitives is written as key and
     * value pairs. HTML escaping is off, so characters like < and = stay literal, and transient
     * and static fields are skipped.
     */
    public static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .enableComplexMapKeySerialization()
            .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC)
            .registerTypeAdapter(ItemStack.class, new AdapterItemStack())
            .registerTypeAdapter(UUID.class, new AdapterUUID())
            .registerTypeAdapter(Rank.class, new AdapterRank())
            .registerTypeAdapter(new TypeToken<Map<SimpleLocation, Turret>>() {
            }.getType(), new AdapterTurrets())
            .registerTypeAdapter(new TypeToken<Map<String, KingdomMetadata>>() {
            }.getType(), new AdapterKingdomMeta())
            .registerTypeAdapter(SimpleChunkLocation.class, new AdapterSimpleChunkLocation())
            .registerTypeAdapter(SimpleLocation.class, new AdapterSimpleLocation())
            .registerTypeAdapter(Location.class, new AdapterLocation())
            .registerTypeAdapter(Structure.class, new AdapterStructure())
            .registerTypeAdapter(Land.class, new AdapterLand())
            .registerTypeAdapter(RankMap.class, new AdapterRank())
            .registerTypeAdapter(KingdomsAdapter.relationshipRequest, new AdapterRelationshipRequests())
            .registerTypeAdapter(new TypeToken<Map<SimpleLocation, ProtectionSign>>() {
            }.getType(), new AdapterProtectionSign())
            .registerTypeAdapter(KingdomsChatChannel.class, new AdapterKingdomsChatState())
            .registerTypeAdapter(KingdomPlayer.class, new AdapterKingdomPlayer())
            .registerTypeAdapter(Kingdom.class, new AdapterKingdom())
            .registerTypeAdapter(Nation.class, new AdapterNation())
            .create();

    public KingdomsAdapter() {

    }

    /**
     * The Type argument is the declared type being written, and AdapterStructure passes it on to
     * StructureType.
     */
    @Override
    public abstract JsonElement serialize(T obj, Type type, JsonSerializationContext jsonSerializationContext);

    @Override
    public abstract T deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext);
}
