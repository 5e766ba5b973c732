package org.renvaro.constants.kingdom;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.renvaro.constants.kingdom.model.KingdomRelation;
import org.renvaro.constants.kingdom.model.KingdomRelationshipRequest;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.constants.player.Rank;
import org.renvaro.constants.player.RankMap;
import org.renvaro.data.DataContainer;
import org.renvaro.data.KingdomMetadata;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;
import org.renvaro.utils.internal.FastUUID;
import org.renvaro.utils.xseries.XMaterial;

/**
 * What kingdoms and nations share: an owner, a name, ranks, a bank and resource points, a home and
 * a nexus, a shield, members and relations. The id is the storage key, so a loaded group gets it
 * from setIdentifier.
 */
public abstract class Group extends DataContainer {
    /**
     * Not final, because a stored group's id stays null until setIdentifier parses its key.
     */
    protected UUID id;
    protected @NonNull UUID owner;
    protected String name;
    private @Nullable String tag;
    protected @Nullable String tax;
    protected @NonNull RankMap ranks;
    protected long resourcePoints;
    protected double bank;
    /**
     * The creation time in milliseconds. A loaded group keeps its stored value.
     */
    private final long since;
    private boolean publicHome;
    private boolean permanent;
    private boolean requiresInvite;
    private long shieldSince;
    private long shieldTime;
    protected @Nullable SimpleLocation nexus;
    protected @Nullable Location home;
    protected final @NonNull Set<UUID> members;
    protected final @NonNull Map<UUID, KingdomRelation> relations;
    protected final @NonNull Map<UUID, KingdomRelationshipRequest> relationshipRequests;
    private final @NonNull Map<KingdomRelation, Set<KingdomRelation.Attribute>> attributes;

    /**
     * A new group with a new id, the default ranks and relation attributes, no members yet.
     */
    protected Group(@NonNull UUID owner, @Nullable String name) {
        // A new group gets a random id, which getKey turns into its storage key.
        this.id = UUID.randomUUID();
        this.owner = Objects.requireNonNull(owner, "Group owner cannot be null");
        this.name = name;
        this.ranks = Rank.copyDefaults();
        this.since = System.currentTimeMillis();
        this.publicHome = KingdomsConfig.DEFAULT_PUBLIC_HOMES.getBoolean();
        // New groups take members only by invitation.
        this.requiresInvite = true;
        this.members = new HashSet<>();
        this.relations = new HashMap<>();
        this.relationshipRequests = new HashMap<>();
        this.attributes = KingdomRelation.copyDefaults();
    }

    /**
     * A stored group. Stored data may lack the relations, requests, attributes and metadata, which
     * then start empty (attributes from the defaults).
     */
    protected Group(@NonNull UUID owner, @NonNull String name, @Nullable String tag, @Nullable String tax, @NonNull RankMap ranks,
                    long resourcePoints, long since, double bank, boolean publicHome, boolean permanent, boolean requiresInvite,
                    long shieldSince, long shieldTime, @Nullable SimpleLocation nexus, @Nullable Location home, @NonNull Set<UUID> members,
                    @Nullable Map<UUID, KingdomRelation> relations, @Nullable Map<UUID, KingdomRelationshipRequest> relationshipRequests,
                    @Nullable Map<KingdomRelation, Set<KingdomRelation.Attribute>> attributes, @Nullable Map<String, KingdomMetadata> metadata) {
        // The id is not set here; it comes from setIdentifier.
        this.owner = Objects.requireNonNull(owner, "Group owner cannot be null");
        this.name = Objects.requireNonNull(name, "Group name cannot be null");
        this.tag = tag;
        this.tax = tax;
        this.ranks = Objects.requireNonNull(ranks, "Ranks cannot be null");
        this.resourcePoints = resourcePoints;
        this.since = since;
        this.bank = bank;
        this.publicHome = publicHome;
        this.permanent = permanent;
        this.requiresInvite = requiresInvite;
        this.shieldSince = shieldSince;
        this.shieldTime = shieldTime;
        this.nexus = nexus;
        this.home = home;
        this.members = Objects.requireNonNull(members, "Members cannot be null");
        // The given maps become the fields themselves; only missing ones are replaced.
        this.relations = relations == null ? new HashMap<>() : relations;
        this.relationshipRequests = relationshipRequests == null ? new HashMap<>() : relationshipRequests;
        this.attributes = attributes == null ? KingdomRelation.copyDefaults() : attributes;
        // Absent metadata leaves the container's own map in place.
        if (metadata != null) this.metadata = metadata;
    }

    /**
     * Orders groups by might, lowest first.
     */
    public static @NonNull Comparator<Group> getTopComparator() {
        // Lowest first; reverse it for a highest-first ranking.
        return Comparator.comparingDouble(Group::getMight);
    }

    /**
     * The resource points one item of this kind is worth: its material's entry in the custom
     * resource point list, 0 when it has none.
     */
    public static long getWorth(@NonNull ItemStack item) {
        // The int from the config is widened to long.
        return KingdomsConfig.RESOURCE_POINTS_CUSTOM.withProperty(XMaterial.matchXMaterial(item).name()).getInt();
    }

    /**
     * The worth of the whole stack, for example 4 items worth 5 each give 20.
     */
    public static long getTotalWorth(@NonNull ItemStack item) {
        return getWorth(item) * item.getAmount();
    }

    public abstract int getMaxMembers();

    public abstract @NonNull List<KingdomPlayer> getKingdomPlayers();

    public abstract @NonNull List<Player> getOnlineMembers();

    public abstract @NonNull List<OfflinePlayer> getPlayerMembers();

    public abstract @NonNull Event disband();

    public abstract void updateRankNode(@NonNull String oldNode, @NonNull String newNode);

    public abstract double getMight();

    /**
     * The tax the group pays from its bank.
     */
    public abstract double calculateTax();

    public boolean isMember(@NonNull UUID id) {
        return members.contains(id);
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    protected void setName(@NonNull String name) {
        this.name = name;
    }

    public @Nullable String getTag() {
        return tag;
    }

    public void setTag(@Nullable String tag) {
        this.tag = tag;
    }

    public @Nullable String getTax() {
        return tax;
    }

    public @NonNull RankMap getRanks() {
        return ranks;
    }

    public long getResourcePoints() {
        return resourcePoints;
    }

    public void setResourcePoints(long resourcePoints) {
        this.resourcePoints = resourcePoints;
    }

    /**
     * A negative amount takes points away.
     */
    public void addResourcePoints(long amount) {
        // No lower bound is kept; the total may go below zero.
        this.resourcePoints += amount;
    }

    public double getBank() {
        return bank;
    }

    public void setBank(double bank) {
        this.bank = bank;
    }

    /**
     * A negative amount takes money away.
     */
    public void addBank(double amount) {
        // As with points, the balance may go negative.
        this.bank += amount;
    }

    public boolean hasMoney(double amount) {
        // Inclusive: a bank of 100 has money for 100.
        return bank >= amount;
    }

    public long getSince() {
        return since;
    }

    public boolean isHomePublic() {
        return publicHome;
    }

    public boolean isPermanent() {
        return permanent;
    }

    public boolean requiresInvite() {
        return requiresInvite;
    }

    public @Nullable Location getHome() {
        return home;
    }

    public @Nullable SimpleLocation getNexus() {
        return nexus;
    }

    public void setNexus(@Nullable SimpleLocation nexus) {
        this.nexus = nexus;
    }

    /**
     * When the current shield started.
     */
    public long getShieldSince() {
        return shieldSince;
    }

    /**
     * How long the current shield lasts from its start, in milliseconds.
     */
    public long getShieldTime() {
        return shieldTime;
    }

    public void setShieldTime(long shieldTime) {
        this.shieldTime = shieldTime;
    }

    /**
     * Starts a shield lasting the given milliseconds from now. Unless forced, a shield that is
     * still up is kept and false is returned.
     */
    public boolean activateShield(long time, boolean force) {
        // Only a shield with time left blocks a new one. An expired shield is replaced without
        // force.
        if (!force && getShieldTimeLeft() > 0) return false;
        this.shieldSince = System.currentTimeMillis();
        this.shieldTime = time;
        return true;
    }

    /**
     * Milliseconds left on the shield, 0 when there is none.
     */
    public long getShieldTimeLeft() {
        // For example, a shield started at 1000 lasting 500 gives 300 at 1200. At 1600 the result
        // of -100 becomes 0.
        return Math.max(0, shieldSince + shieldTime - System.currentTimeMillis());
    }

    public @NonNull Set<UUID> getMembers() {
        return members;
    }

    public @NonNull Map<UUID, KingdomRelation> getRelations() {
        return relations;
    }

    public @NonNull Map<UUID, KingdomRelationshipRequest> getRelationshipRequests() {
        return relationshipRequests;
    }

    public @NonNull Map<KingdomRelation, Set<KingdomRelation.Attribute>> getAttributes() {
        return attributes;
    }

    @Override
    public @NonNull String getKey() {
        // The key is the id as a string, so the id must be set first.
        return FastUUID.toString(id);
    }

    /**
     * The identifier can be set once; later calls throw after lock.
     */
    @Override
    public void setIdentifier(@NonNull String identifier) {
        // The first call locks, so a second one fails. The identifier must be a UUID string.
        if (isLocked()) throw new IllegalStateException("Cannot change identifier of object");
        this.id = FastUUID.fromString(identifier);
        lock();
    }

    /**
     * Relations go in by ordinal and requests by hashCode. Reordering the relation constants or
     * changing request hashing therefore changes the string. Of the ranks only the map's keys are
     * included, so a rank edit that keeps the keys leaves the string unchanged.
     */
    @Override
    public @NonNull String getCompressedData() {
        // Built only to detect changes before saving; fields are joined in a fixed order.
        return compressUUID(owner) + compressString(name) + compressString(tag) + compressString(tax)
                + resourcePoints + bank + since + compressBoolean(publicHome) + compressBoolean(permanent) + compressBoolean(requiresInvite)
                + shieldSince + shieldTime + (nexus == null ? "" : nexus.toString()) + (home == null ? "" : home.toString())
                + compressCollection(members, DataContainer::compressUUID)
                + compressMap(relations, relations.size(), DataContainer::compressUUID, Enum::ordinal)
                + compressMap(relationshipRequests, relationshipRequests.size(), DataContainer::compressUUID, KingdomRelationshipRequest::hashCode)
                + attributes + ranks.getRanks().keySet()
                + compressMetadata();
    }
}
