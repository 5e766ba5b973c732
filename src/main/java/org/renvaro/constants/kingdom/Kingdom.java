/*
 * Models a kingdom, a Group that also owns chunk claims, upgrade levels, a nexus chest, a champion
 * type, a nation link and tax rules. Claimed chunks are kept as SimpleChunkLocation keys in a set,
 * and getLands checks each key against its Land record, dropping keys whose Land is missing or
 * owned by another kingdom. Upgrade levels sit in three maps and drive costs, nexus chest size and
 * how champions are built. Relations are stored per kingdom under the other kingdom's id, while
 * relationship requests are stored on the target kingdom. Bukkit events are fired before the
 * change in placeNexus, revokeRelationsWith, disband and setHome, but only after the land is
 * assigned in claim.
 */
package org.renvaro.constants.kingdom;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

import javax.annotation.Nonnull;

import org.apache.commons.lang.Validate;
import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.attribute.Attribute;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.renvaro.constants.kingdom.model.KingdomMail;
import org.renvaro.constants.kingdom.model.KingdomRelation;
import org.renvaro.constants.kingdom.model.KingdomRelationshipRequest;
import org.renvaro.constants.kingdom.model.KingdomRequest;
import org.renvaro.constants.kingdom.upgradable.MiscUpgrade;
import org.renvaro.constants.kingdom.upgradable.Powerup;
import org.renvaro.constants.kingdom.upgradable.Upgradable;
import org.renvaro.constants.kingdom.upgradable.champion.ChampionAbility;
import org.renvaro.constants.kingdom.upgradable.champion.ChampionUpgrade;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.location.SimpleChunkLocation;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.land.structures.Structure;
import org.renvaro.constants.land.structures.StructureRegistry;
import org.renvaro.constants.player.KingdomInvite;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.constants.player.RankMap;
import org.renvaro.data.DataContainer;
import org.renvaro.data.DataHandler;
import org.renvaro.data.KingdomMetadata;
import org.renvaro.data.Pair;
import org.renvaro.data.managers.KingdomManager;
import org.renvaro.events.general.KingdomCreateEvent;
import org.renvaro.events.general.KingdomDisbandEvent;
import org.renvaro.events.general.KingdomRelationshipChangeEvent;
import org.renvaro.events.general.KingdomSetHomeEvent;
import org.renvaro.events.lands.ClaimLandEvent;
import org.renvaro.events.lands.NexusMoveEvent;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.MessageHandler;
import org.renvaro.services.ServiceMythicMobs;
import org.renvaro.services.ServiceVault;
import org.renvaro.services.dynmap.ServiceDynmap;
import org.renvaro.services.managers.ServiceHandler;
import org.renvaro.services.managers.SoftService;
import org.renvaro.services.placeholders.KingdomsPlaceholder;
import org.renvaro.utils.MathUtils;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;
import org.renvaro.utils.internal.FastUUID;
import org.renvaro.utils.xseries.XEntity;
import org.renvaro.utils.xseries.XMaterial;

public class Kingdom extends Group {
    /**
     * Chunk keys of every land this kingdom has claimed; claim adds to it, and getLands removes
     * keys whose Land no longer matches this kingdom.
     */
    private final @NonNull Set<SimpleChunkLocation> lands;

    private @NonNull List<KingdomMail> mails;
    /**
     * Pending invites keyed by UUID; both constructors start it as a new empty map, so stored
     * invites are not loaded here.
     */
    private @NonNull Map<UUID, KingdomInvite> invites;

    /**
     * Upgrade levels per upgrade type; a type with no entry counts as level 0 in getUpgradeLevel.
     */
    private @NonNull Map<MiscUpgrade, Integer> miscUpgrades;
    private @NonNull Map<Powerup, Integer> powerups;
    private @NonNull Map<ChampionUpgrade, Integer> championUpgrades;

    private @Nullable String lore;
    /**
     * Shared storage inventory for the kingdom, sized in whole rows of 9 slots.
     */
    private @NonNull Inventory nexusChest;
    private @NonNull String championType;
    /**
     * Id of the nation this kingdom belongs to, or null; getNation clears it when the nation
     * cannot be found.
     */
    private @Nullable UUID nation;
    private boolean pacifist;
    private @Nullable String flag;
    private Color color;
    private long lastInvasion;
    /**
     * Flat number of extra lands added to the result of the claim equation in getMaxLands.
     */
    private int maxLandsModifier;

    /**
     * Rebuilds a kingdom from stored data; it is not registered with the manager here and fires no
     * create event.
     */
    public Kingdom(@NonNull Map<UUID, KingdomRelationshipRequest> relationshipRequests,
                   @NonNull List<KingdomMail> mails, @NonNull Map<MiscUpgrade, Integer> miscUpgrades,
                   @NonNull Map<Powerup, Integer> powerups, @NonNull Map<ChampionUpgrade, Integer> championUpgrades,
                   @NonNull Set<SimpleChunkLocation> lands,
                   @NonNull RankMap ranks, @NonNull Map<UUID, KingdomRelation> relations,
                   @NonNull Set<UUID> members, @Nullable String lore, @NonNull String championType,
                   boolean pacifist, @NonNull UUID owner, @Nullable UUID nation, @NonNull String name, @Nullable String tag,
                   @Nullable String tax, @Nullable SimpleLocation nexus, @Nullable Location home, Map<Integer, ItemStack> nexusItems,
                   @Nullable String flag, Color color, long resourcePoints, int maxLandsModifier, double bank, long lastInvasion,
                   long since, boolean publicHome, boolean permanent, boolean requiresInvite, long shieldTime, long shieldSince,
                   @NonNull Map<KingdomRelation, Set<KingdomRelation.Attribute>> relationAttributes, Map<String, KingdomMetadata> metadata) {
        super(owner, name, tag, tax, ranks, resourcePoints, since, bank, publicHome, permanent, requiresInvite, shieldSince, shieldTime, nexus, home,
                members, relations, relationshipRequests, relationAttributes, metadata);
        // Null collections are refused up front, because later methods iterate and mutate them
        // without null checks.
        this.mails = Objects.requireNonNull(mails, "Mails cannot be null");
        this.miscUpgrades = Objects.requireNonNull(miscUpgrades, "Misc upgrades cannot be null");
        this.powerups = Objects.requireNonNull(powerups, "Powerups cannot be null");
        this.championUpgrades = Objects.requireNonNull(championUpgrades, "Champions upgrade cannot be null");
        this.lands = Objects.requireNonNull(lands, "Lands cannot be null");
        this.lore = lore;
        this.nation = nation;
        this.pacifist = pacifist;
        this.flag = flag;
        this.color = color;
        this.invites = new HashMap<>();
        this.championType = championType;
        this.maxLandsModifier = maxLandsModifier;
        this.lastInvasion = lastInvasion;

        // Chest rows are the CHEST_SIZE level plus one, so level 0 gives 9 slots and level 2 gives
        // (2 + 1) * 9 = 27; abs turns a stored level of -1 into 18 slots.
        int chestSize = ((Math.abs(getUpgradeLevel(MiscUpgrade.CHEST_SIZE)) + 1) * 9);
        Inventory inv = Bukkit.createInventory(null, chestSize);
        // Each map key is used as a slot index in the new chest.
        for (Map.Entry<Integer, ItemStack> entry : nexusItems.entrySet()) inv.setItem(entry.getKey(), entry.getValue());
        nexusChest = inv;
    }

    /**
     * Creates a brand-new kingdom owned by the given player, using the configured pacifism and
     * champion defaults, a one-row chest and empty collections.
     */
    public Kingdom(@NonNull UUID owner, @Nullable String name) {
        super(owner, name);

        this.pacifist = KingdomsConfig.Invasions.PACIFISM_DEFAULT.getManager().getBoolean();
        this.championType = KingdomsConfig.ChampionUpgrades.CHAMPIONS_DEFAULT.getManager().getString();

        nexusChest = Bukkit.createInventory(null, 9);
        lands = new HashSet<>();
        mails = new ArrayList<>();
        this.invites = new HashMap<>();

        powerups = new EnumMap<>(Powerup.class);
        miscUpgrades = new EnumMap<>(MiscUpgrade.class);
        championUpgrades = new EnumMap<>(ChampionUpgrade.class);

        // The owner must join and receive the highest rank before the create event fires, so
        // listeners already see a complete kingdom.
        KingdomPlayer player = KingdomPlayer.getKingdomPlayer(owner);
        player.joinKingdom(this);
        player.setRank(ranks.getHighestRank());

        this.owner = owner;

        KingdomCreateEvent event = new KingdomCreateEvent(this);
        Bukkit.getPluginManager().callEvent(event);

        // The new kingdom is loaded into the kingdom manager under its id, which makes getKingdom
        // able to find it.
        DataHandler data = DataHandler.get();
        data.getKingdomManager().load(id, this);
    }

    /**
     * Gets the kingdom with the given name.
     *
     * @param name name of the kingdom
     * @return existing kingdom object, otherwise null
     * @throws IllegalArgumentException if name is null or empty
     */
    public static @Nullable Kingdom getKingdom(@NonNull String name) {
        // Validate.notEmpty throws IllegalArgumentException for a null or empty name before any
        // lookup happens.
        Validate.notEmpty(name, "Kingdom name cannot be null or empty");
        return DataHandler.get().getKingdomManager().getData(name);
    }

    /**
     * Gets the kingdom with the given ID.
     *
     * @param uuid uuid of the kingdom to load
     * @return existing kingdom object, otherwise null
     * @throws NullPointerException if kingdom id is null
     */
    public static @Nullable Kingdom getKingdom(@NonNull UUID uuid) {
        Objects.requireNonNull(uuid, "Kingdom ID cannot be null or empty");
        return DataHandler.get().getKingdomManager().getData(uuid);
    }

    /**
     * Gets whether the kingdom is in a nation.
     *
     * @return whether the kingdom is in a nation
     */
    public boolean hasNation() {
        return nation != null;
    }

    @Override
    public int getMaxMembers() {
        // Configured base member limit plus the MAX_MEMBERS upgrade scaling, cut down to an int: a
        // base of 10 plus a scaling of 2.5 gives 12.
        return (int) (KingdomsConfig.MAX_MEMBERS_KINGDOMS.getInt() + MiscUpgrade.MAX_MEMBERS.getScaling(this));
    }

    /**
     * Moves or places the nexus at the given block. It returns null when the move event is
     * cancelled and throws IllegalArgumentException when the chunk is not claimed by this kingdom.
     */
    public Structure placeNexus(@NonNull Location newLocation, @Nullable KingdomPlayer changer) {
        SimpleLocation nexusLoc = SimpleLocation.of(newLocation);
        SimpleChunkLocation nexusChunk = nexusLoc.toSimpleChunkLocation();
        Land nexusLand = nexusChunk.getLand();

        // The target chunk needs both a Land record and an entry in this kingdom's claim set; if
        // either is missing, control falls through to the exception at the end.
        if (nexusLand != null && isClaimed(nexusChunk)) {
            NexusMoveEvent nexusMoveEvent = new NexusMoveEvent(changer, nexus == null ? null : nexus.toBukkitLocation(), newLocation);
            Bukkit.getPluginManager().callEvent(nexusMoveEvent);

            if (nexusMoveEvent.isCancelled()) return null;

            // Before the field moves, the old nexus structure is broken; if its land or structure
            // record is missing, only a console message is logged and placement still goes ahead.
            if (nexus != null) {
                SimpleChunkLocation oldLocation = nexus.toSimpleChunkLocation();
                Land oldNexusLand = oldLocation.getLand();

                if (oldNexusLand == null) {
                    MessageHandler.sendConsolePluginMessage("&4Invalid nexus land data at &e" + oldLocation);
                } else {
                    Structure oldNexusStructure = oldNexusLand.getStructure();
                    if (oldNexusStructure == null) {
                        MessageHandler.sendConsolePluginMessage("&4Invalid nexus structure data at &e" + oldLocation + " &4for kingdom&8: &e" + name);
                    } else {
                        oldNexusStructure.breakNaturally(oldNexusLand.getKingdom());
                    }
                }
            }

            nexus = nexusLoc;

            // Uses the configured nexus block name, falling back to a beacon when the name does
            // not match a known material.
            Material nexusMaterial = XMaterial.matchXMaterial(KingdomsConfig.NEXUS_BLOCK.getString()).orElse(XMaterial.BEACON).parseMaterial();
            newLocation.getBlock().setType(nexusMaterial);

            // The structure is built only after the nexus field and block have been updated, then
            // attached to the land and given holograms for that land's kingdom.
            Structure nexusStructure = StructureRegistry.getType("nexus").build(nexusLoc, changer, null);
            if (SoftService.DYNMAP.isAvailable()) ServiceDynmap.update(nexusStructure);

            nexusLand.setStructure(nexusStructure);
            nexusStructure.spawnHolograms(nexusLand.getKingdom());
            return nexusStructure;
        }

        throw new IllegalArgumentException("Cannot place nexus in a land that does not belong to the kingdom: " + nexusChunk);
    }

    public int getMaxLands() {
        // The configured max-claims equation first gets kingdom placeholders translated, then
        // max_claims replaced by the MAX_CLAIMS upgrade scaling, and is then evaluated. A result
        // of 12.7 is cut to 12, and a modifier of 3 makes it 15.
        double evaluate = MathUtils.evaluateEquation(MessageHandler.replace(KingdomsPlaceholder.translatePlaceholders(this, KingdomsConfig.Claims.MAX_CLAIMS.getManager().getString()), "max_claims", MiscUpgrade.MAX_CLAIMS.getScaling(this)));
        return (int) evaluate + maxLandsModifier;
    }

    public void updateChest() {
        // Rebuilds the chest at the size from the CHEST_SIZE scaling, with at least one row: a
        // scaling of 0.5 casts to 0 and still gives 9 slots. Items are copied slot by slot up to
        // the old chest's size.
        Inventory newChest = Bukkit.createInventory(null, Math.max(1, (int) MiscUpgrade.CHEST_SIZE.getScaling(this)) * 9);
        for (int i = 0; i < nexusChest.getSize(); i++) newChest.setItem(i, nexusChest.getItem(i));
        nexusChest = newChest;
    }

    public boolean isMember(@NonNull KingdomPlayer player) {
        return isMember(player.getId());
    }

    public boolean isMember(@NonNull OfflinePlayer player) {
        return isMember(player.getUniqueId());
    }

    public boolean isClaimed(@NonNull SimpleChunkLocation chunk) {
        // Checks only this kingdom's claim set, not the Land record for the chunk.
        return lands.contains(chunk);
    }

    public boolean isClaimed(@NonNull Location location) {
        return isClaimed(SimpleChunkLocation.of(location));
    }

    /**
     * getLands runs on the calling thread, so its pruning of the land set stays there; only the
     * gathering from that list runs in the async task.
     */
    public CompletableFuture<List<Structure>> getAllStructures() {
        List<Land> lands = getLands();
        return CompletableFuture.supplyAsync(() -> {
            List<Structure> structures = new ArrayList<>(lands.size());
            for (Land land : lands) {
                Structure structure = land.getStructure();
                if (structure != null) {
                    structures.add(structure);
                }
            }
            return structures;
        }).exceptionally(e -> {
            MessageHandler.sendConsolePluginMessage("&4An exception has occurred while gathering all kingdom structures for " + name + " (" + id + ')');
            e.printStackTrace();
            return null;
        });
    }

    /**
     * Requests a relation change with another kingdom. It returns null without storing a request
     * when the relation is unchanged or when the request is NEUTRAL, which instead drops the
     * relation at once.
     */
    public KingdomRelationshipRequest sendRelationshipRequest(@Nullable KingdomPlayer requester, @NonNull Kingdom targetKingdom, @NonNull KingdomRelation relation, long expire) {
        Objects.requireNonNull(targetKingdom, "Cannot send relationship request to null kingdom");
        Objects.requireNonNull(relation, "Cannot have null relations");
        KingdomRelation original = getRelationWith(targetKingdom);

        // If the given relation matches the original relation, ignore.
        if (original == relation) return null;

        // If the given relation is just NEUTRAL, simply disband.
        if (relation == KingdomRelation.NEUTRAL) {
            // Only this kingdom's side is removed; the target's side goes too only when
            // AUTO_REVOKE holds between this kingdom and the target.
            this.relations.remove(targetKingdom.id);

            // If target allows auto_revoke, also remove this kingdom
            if (hasAttribute(targetKingdom, KingdomRelation.Attribute.AUTO_REVOKE)) targetKingdom.relations.remove(this.id);
            return null;
        }

        KingdomRelationshipRequest request = new KingdomRelationshipRequest(relation, requester == null ? null : requester.getId(), expire);
        // The request is stored on the target under this kingdom's id, so a new request replaces
        // any earlier pending one from this kingdom.
        targetKingdom.relationshipRequests.put(this.id, request);

        return request;
    }

    public KingdomRelationshipRequest sendRelationshipRequest(@Nullable KingdomPlayer requester, @NonNull Kingdom targetKingdom, @NonNull KingdomRelation relation) {
        // Uses the configured request expiration time as the expire argument.
        return sendRelationshipRequest(requester, targetKingdom, relation, KingdomsConfig.Relations.REQUEST_EXPIRATION.getManager().getTimeMillis());
    }

    /**
     * Drops the relation with the given kingdom after a cancellable change event. It returns the
     * removed relation, null if none existed, or null when cancelled.
     */
    public KingdomRelation revokeRelationsWith(@NonNull Kingdom kingdom) {
        Objects.requireNonNull(kingdom, "Cannot revoke relations with a null kingdom");
        KingdomRelationshipChangeEvent relationshipChangeEvent = new KingdomRelationshipChangeEvent(this, kingdom, KingdomRelation.NEUTRAL);
        Bukkit.getPluginManager().callEvent(relationshipChangeEvent);

        if (relationshipChangeEvent.isCancelled()) return null;
        KingdomRelation relation = relations.remove(kingdom.id);

        if (relation != KingdomRelation.ENEMY) {
            // Non-enemy relations are mutual, so the other kingdom's side is revoked as well.
            kingdom.relations.remove(this.id);
        }

        return relation;
    }

    public void revokeRelationshipRequest(@NonNull Kingdom kingdom) {
        // Removes the pending request this kingdom sent, which the other kingdom holds under this
        // kingdom's id.
        kingdom.relationshipRequests.remove(this.id);
    }

    public @Nullable UUID getKingId() {
        return owner;
    }

    @Override
    public @NonNull List<KingdomPlayer> getKingdomPlayers() {
        // Resolves each member UUID to its KingdomPlayer, so the list has one entry per member
        // whether they are online or not.
        List<KingdomPlayer> list = new ArrayList<>(members.size());
        for (UUID id : members) list.add(KingdomPlayer.getKingdomPlayer(id));
        return list;
    }

    /**
     * Resolves every claimed chunk to its Land and returns a new list. As a side effect, it
     * removes from the claim set each chunk whose Land is missing or whose kingdom id is not this
     * kingdom's.
     */
    public @NonNull List<Land> getLands() {
        List<SimpleChunkLocation> mismatchedLands = new ArrayList<>();
        List<Land> lands = new ArrayList<>(this.lands.size());

        for (SimpleChunkLocation location : this.lands) {
            Land land = location.getLand();
            if (land != null && id.equals(land.getKingdomId())) {
                lands.add(land);
                continue;
            }
            MessageHandler.sendConsolePluginMessage("&cDetected unknown land at " + location + " in kingdom " + name + " (" + id + ") Removing now...");
            mismatchedLands.add(location);
        }
        // Removal waits until the loop ends, because removing from the set while iterating over it
        // would break the iterator.
        if (!mismatchedLands.isEmpty()) this.lands.removeAll(mismatchedLands);

        return lands;
    }

    public @NonNull ClaimLandEvent claim(KingdomPlayer claimer, @NonNull SimpleChunkLocation chunk) {
        return claim(claimer, chunk, true);
    }

    /**
     * Claims a chunk that is not yet claimed. An existing unclaimed Land is reused, otherwise one
     * is created through Land.claim. The ClaimLandEvent is fired only after the land is fully
     * assigned and is returned to the caller.
     */
    public @NonNull ClaimLandEvent claim(KingdomPlayer claimer, @NonNull SimpleChunkLocation chunk, boolean claimWand) {
        Objects.requireNonNull(chunk, "Cannot claim null location");
        Land land = Land.getLand(chunk);

        if (land != null) {
            // Validate.isTrue throws IllegalArgumentException when the land already has an owner,
            // so no state has changed when this fails.
            Validate.isTrue(!land.isClaimed(), "Land already claimed at: " + chunk + " while attempting to claim for " + this.name + " (" + id + ')');
        } else {
            land = Land.claim(chunk, this);
        }

        land.setKingdom(id);

        land.setClaimedBy(claimer == null ? null : claimer.getId());
        land.setSince(System.currentTimeMillis());
        // The claimer's own record is updated as well, with the claim wand flag passed through.
        if (claimer != null) claimer.claim(chunk, true, claimWand);
        lands.add(chunk);

        // Dynmap is told about both the land and any structure on it, but only while that service
        // is available.
        if (SoftService.DYNMAP.isAvailable()) {
            Structure structure = land.getStructure();
            if (structure != null) ServiceDynmap.update(structure);
            ServiceDynmap.update(land);
        }

        ClaimLandEvent event = new ClaimLandEvent(this, land);
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    /**
     * Claims the chunk for the kingdom.
     *
     * @param claimer the claimer
     * @param chunk   the chunk to claim
     * @return an event that is called/to be called
     * @throws NullPointerException     if chunk is null
     * @throws IllegalArgumentException if the land is already claimed
     * @see #claim(KingdomPlayer, SimpleChunkLocation, boolean)
     */
    @Nonnull
    public ClaimLandEvent claim(@Nullable KingdomPlayer claimer, @Nonnull Chunk chunk, boolean claimWand) {
        return claim(claimer, SimpleChunkLocation.of(chunk), claimWand);
    }

    /**
     * Unclaims all kingdom lands.
     *
     * @param unclaimer the player who unclaimed the lands
     * @return unclaimed land locations
     * @see #unclaimIf(KingdomPlayer, Predicate)
     */
    @Nonnull
    public Set<SimpleChunkLocation> unclaimAll(@Nullable KingdomPlayer unclaimer) {
        // A null predicate makes unclaimIf accept every land.
        return unclaimIf(unclaimer, null);
    }

    /**
     * Unclaims all kingdom lands based on {@link Predicate}.
     *
     * @param unclaimer the player who unclaimed the lands
     * @return unclaimed land locations
     * @see #unclaimAll(KingdomPlayer)
     */
    @Nonnull
    public Set<SimpleChunkLocation> unclaimIf(@Nullable KingdomPlayer unclaimer, @Nullable Predicate<? super Land> test) {
        // Works on the pruned list from getLands. A land whose unclaim event is cancelled stays
        // claimed and is left out of the result.
        Set<SimpleChunkLocation> unclaimedLocations = new HashSet<>();
        for (Land land : getLands()) {
            if (test != null && !test.test(land)) continue;
            if (land.unclaim(unclaimer).isCancelled()) continue;
            unclaimedLocations.add(land.getLocation());
        }
        return unclaimedLocations;
    }

    public @NonNull Set<SimpleChunkLocation> getLandLocations() {
        // Returns the live claim set itself, so changes made by callers also change this kingdom's
        // claims.
        return lands;
    }

    @Override
    public @NonNull List<Player> getOnlineMembers() {
        List<Player> list = new ArrayList<>(members.size());
        for (UUID uuid : members) {
            // Bukkit.getPlayer gives null for members who are offline, so the list holds online
            // members only.
            Player player = Bukkit.getPlayer(uuid);
            if (player != null) list.add(player);
        }
        return list;
    }

    @Override
    public @NonNull List<OfflinePlayer> getPlayerMembers() {
        List<OfflinePlayer> list = new ArrayList<>(members.size());
        for (UUID uuid : members) list.add(Bukkit.getOfflinePlayer(uuid));
        return list;
    }

    /**
     * Renames the kingdom to a given name.
     *
     * @param name name to rename to.
     */
    public void rename(@NonNull String name) {
        // Validate.notEmpty throws IllegalArgumentException before anything changes. The manager
        // is renamed first, while this object still holds the old name, and then the name field is
        // updated.
        Validate.notEmpty(name, "Cannot rename kingdom to null or empty name");
        DataHandler data = DataHandler.get();
        data.getKingdomManager().renameKingdom(this, name);
        super.setName(name);
    }

    /**
     * Gets the relation with this kingdom and the given kingdom.
     *
     * @param kingdom the kingdom to check with
     * @return relation between the kingdoms
     */
    public @NonNull KingdomRelation getRelationWith(@Nullable Kingdom kingdom) {
        // Checks run in order: null gives NEUTRAL, the same id gives SELF, a shared nation gives
        // NATION, and otherwise the stored relation or NEUTRAL is returned.
        if (kingdom == null) return KingdomRelation.NEUTRAL;
        if (this.id.equals(kingdom.id)) return KingdomRelation.SELF;
        if (this.nation != null && this.nation.equals(kingdom.nation)) {
            // When the config prioritizes kingdom relations, an explicit relation such as ENEMY
            // wins over NATION between nation members; with no stored relation it is still NATION.
            if (KingdomsConfig.Relations.PRIORITIZE_KINGDOM_RELATIONS.getManager().getBoolean()) {
                KingdomRelation relation = relations.get(kingdom.id);
                if (relation != null) return relation;
            }
            return KingdomRelation.NATION;
        }

        KingdomRelation relation = relations.get(kingdom.id);
        return relation == null ? KingdomRelation.NEUTRAL : relation;
    }

    @Override
    public KingdomDisbandEvent disband() {
        KingdomDisbandEvent event = new KingdomDisbandEvent(this);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return event;

        // If the kingdom is in a nation, and is the capital, it will also disband the nation.
        // Otherwise, just leave the nation.
        Nation nation = getNation();
        if (nation != null) {
            // When the kingdom is its nation's capital, the whole nation is disbanded; otherwise
            // only this kingdom's id is removed from the nation's members.
            if (nation.getCapitalId().equals(this.id)) nation.disband();
            else nation.getMembers().remove(this.id);
        }

        // Kick members
        for (UUID uuid : members) KingdomPlayer.getKingdomPlayer(uuid).silentlyLeaveKingdom();

        // Unclaim lands
        for (SimpleChunkLocation location : lands) {
            Land land = location.getLand();
            // Silent unclaim is used for each land, so no per-land unclaim event can stop the
            // disband partway through.
            if (land != null) land.silentUnclaim();
        }

        // Clear relations
        for (Map.Entry<UUID, KingdomRelation> entry : relations.entrySet()) {
            Kingdom kingdom = Kingdom.getKingdom(entry.getKey());
            // Removes this kingdom from the relation map of every kingdom it had a relation with,
            // so no other kingdom keeps a relation to a deleted id.
            if (kingdom != null) kingdom.relations.remove(this.id);
        }

        // Remove from dynmap
        if (SoftService.DYNMAP.isAvailable() && home != null) {
            ServiceDynmap.remove(home);
        }

        DataHandler data = DataHandler.get();
        KingdomManager manager = data.getKingdomManager();
        // Removal from the manager and deletion of stored data come last, after every other link
        // has been cut.
        manager.remove(this);
        manager.delete(this.id);

        return event;
    }

    public boolean hasAttribute(@Nullable Kingdom with, KingdomRelation.Attribute attr) {
        // Delegates to the attribute, which decides for this kingdom against the given one, even
        // when that kingdom is null.
        return attr.hasAttribute(this, with);
    }

    public @NonNull KingdomPlayer getKing() {
        return KingdomPlayer.getKingdomPlayer(owner);
    }

    /**
     * Sets the kingdom's king.
     * <p>
     * The current king is demoted.
     *
     * @param king the new king.
     */
    public void setKing(@NonNull KingdomPlayer king) {
        Objects.requireNonNull(king, "Cannot set a null player as a king");
        // The current king is demoted before the new king gets the highest rank; owner is switched
        // last.
        KingdomPlayer oldKing = KingdomPlayer.getKingdomPlayer(this.owner);
        oldKing.demote();

        king.setRank(ranks.getHighestRank());
        owner = king.getId();
    }

    public List<Land> getLandsUnderAttack() {
        // getLands returns a new list, so removing lands that are not being invaded through its
        // iterator does not touch the claim set.
        List<Land> lands = getLands();
        Iterator<Land> i = lands.iterator();

        while (i.hasNext()) if (!i.next().isBeingInvaded()) i.remove();
        return lands;
    }

    @Override
    public void updateRankNode(@NonNull String oldNode, @NonNull String newNode) {
        // The rank map is renamed first, then each member still holding the old node is moved to
        // the new one.
        ranks.updateNode(oldNode, newNode);
        for (KingdomPlayer player : getKingdomPlayers()) {
            if (player.getRankNode().equals(oldNode)) {
                player.setRank(newNode);
            }
        }
    }

    /**
     * Gets all members currently invading a land, mapped to the land they invade.
     *
     * @return kingdom's invading lands.
     */
    public Map<KingdomPlayer, Land> getInvadingLands() {
        // Only members with a non-null invading land get an entry; one member maps to one land.
        Map<KingdomPlayer, Land> invadingLands = new HashMap<>();
        for (KingdomPlayer player : getKingdomPlayers()) {
            Land invading = player.getInvading();
            if (invading != null) invadingLands.put(player, invading);
        }
        return invadingLands;
    }

    public void leaveNation() {
        // getNation returns null when there is no nation, and the overload below then throws
        // NullPointerException.
        leaveNation(getNation());
    }

    public void leaveNation(Nation nation) {
        Objects.requireNonNull(nation, "Kingdom is not in a nation to leave");
        // Removes this kingdom's id from the nation's member set and clears the nation field here.
        nation.getMembers().remove(this.id);
        this.nation = null;
    }

    @Override
    public @NonNull String getCompressedData() {
        // Appends this kingdom's fields to the Group data in a fixed order: text fields, color,
        // champion type, nation, counters, pacifism, the three upgrade level lists, the chest, the
        // invites and finally the claimed chunks.
        String data = super.getCompressedData() + compressString(lore) + compressString(flag) + compressColor(color) +
                compressString(championType) + compressUUID(nation) + maxLandsModifier + lastInvasion + compressBoolean(pacifist) +
                compressCollection(miscUpgrades.values(), Object::toString) +
                compressCollection(championUpgrades.values(), Object::toString) +
                compressCollection(powerups.values(), Object::toString) +
                compressInventory(nexusChest) + compressMap(invites, invites.size(), DataContainer::compressUUID, KingdomRequest::hashCode) +
                compressCollection(lands, SimpleChunkLocation::getCompressedData);
        return data;
    }

    @Override
    public String toString() {
        return "Kingdom[ID: " + id + ", Name: " + name + ']';
    }

    public boolean isUnderAttack() {
        return false;
    }

    public boolean setHome(Location location) {
        // The home moves only when the event is not cancelled; a cancel leaves it unchanged and
        // returns false.
        KingdomSetHomeEvent event = new KingdomSetHomeEvent(this);
        Bukkit.getPluginManager().callEvent(event);

        if (event.isCancelled()) return false;
        home = location;
        return true;
    }

    // Getters and setters
    public @Nullable String getLore() {
        return lore;
    }

    public void setLore(@Nullable String lore) {
        this.lore = lore;
    }

    public @NonNull List<KingdomMail> getMails() {
        return mails;
    }

    public void setMails(@NonNull List<KingdomMail> mails) {
        this.mails = mails;
    }

    public boolean isPacifist() {
        return pacifist;
    }

    public void setPacifist(boolean pacifist) {
        this.pacifist = pacifist;
    }

    public @NonNull Map<MiscUpgrade, Integer> getMiscUpgrades() {
        return miscUpgrades;
    }

    public void setMiscUpgrades(@NonNull Map<MiscUpgrade, Integer> upgrades) {
        this.miscUpgrades = Objects.requireNonNull(upgrades, "Misc upgrades cannot be null");
    }

    public @NonNull Map<Powerup, Integer> getPowerups() {
        return powerups;
    }

    public void setPowerups(Map<Powerup, Integer> powerups) {
        this.powerups = Objects.requireNonNull(powerups, "Powerups cannot be null");
    }

    public @NonNull Map<ChampionUpgrade, Integer> getChampionUpgrades() {
        return championUpgrades;
    }

    public void setChampionUpgrades(@NonNull Map<ChampionUpgrade, Integer> upgrades) {
        this.championUpgrades = Objects.requireNonNull(upgrades, "Champion upgrades cannot be null");
    }

    public int getUpgradeLevel(@NonNull Upgradable upgradable) {
        // An upgrade type with no entry in its map reads as level 0; a type outside the three
        // known kinds throws IllegalArgumentException.
        if (upgradable instanceof ChampionUpgrade) return championUpgrades.getOrDefault(upgradable, 0);
        else if (upgradable instanceof MiscUpgrade) return miscUpgrades.getOrDefault(upgradable, 0);
        else if (upgradable instanceof Powerup) return powerups.getOrDefault(upgradable, 0);
        else throw new IllegalArgumentException("Unknown upgrade type: " + upgradable);
    }

    public long getUpgradeCost(@NonNull Upgradable upgradable) {
        // Evaluates the upgrade's cost equation with lvl set to the current level, then cuts it to
        // a long: a cost of 100*lvl at level 3 gives 300.
        return (long) MathUtils.evaluateEquation(upgradable.getCost(), "lvl", getUpgradeLevel(upgradable));
    }

    /**
     * Regardless of whether the upgrade can be afforded or not, raises its level by one.
     *
     * @param upgradable the upgrade to raise
     * @return the new upgrade level, or -1 if the upgrade type is unknown
     * @throws NullPointerException If upgradable is null
     */
    public int upgrade(@NonNull Upgradable upgradable) {
        Objects.requireNonNull(upgradable, "Cannot upgrade null upgrade type");
        // compute creates a missing entry at 1 and otherwise adds one, then returns the stored
        // result: level 0 (no entry) becomes 1, and level 4 becomes 5.
        if (upgradable instanceof ChampionUpgrade) {
            return championUpgrades.compute((ChampionUpgrade) upgradable, (k, v) -> v == null ? 1 : v + 1);
        }
        if (upgradable instanceof MiscUpgrade) {
            return miscUpgrades.compute((MiscUpgrade) upgradable, (k, v) -> (v == null ? 1 : v + 1));
        }
        if (upgradable instanceof Powerup) {
            return powerups.compute((Powerup) upgradable, (k, v) -> (v == null ? 1 : v + 1));
        }
        // Unlike getUpgradeLevel, an unknown type gives -1 here instead of an exception.
        return -1;
    }

    public @NonNull Creature spawnChampion(@NonNull Location location) {
        Objects.requireNonNull(location, "Cannot spawn champion at null location");
        // The champion's base settings are read from champions.<championType>.base in the champion
        // upgrades config.
        ConfigurationSection section = KingdomsConfig.CHAMPION_UPGRADES.getConfig().getConfigurationSection("champions." + championType + ".base");
        String championMob = section.getString("mythicmob");
        int equipmentLvl = getUpgradeLevel(ChampionUpgrade.EQUIPMENT);

        Creature creature;
        boolean isMythicMob = championMob != null;
        // The MythicMobs service is used only when the base section names a mob and the service is
        // available; otherwise the entity is spawned from the section itself.
        if (isMythicMob && SoftService.MYTHIC_MOBS.isAvailable()) {
            creature = (Creature) ServiceMythicMobs.spawnMob(location, championMob, equipmentLvl);
        } else {
            creature = (Creature) XEntity.spawn(location, section);
        }
        creature.setCustomName(MessageHandler.colorize(KingdomsPlaceholder.translatePlaceholders(this, section.getString("name"))));
        // When a mythic mob is configured, only the name is applied; equipment levels, health and
        // potion effects below are skipped.
        if (isMythicMob) return creature;

        if (equipmentLvl > 0) {
            // Equipment overrides come from champions.<championType>.levels.<level>, applied only
            // above level 0.
            ConfigurationSection advancedSection = KingdomsConfig.CHAMPION_UPGRADES.getConfig().getConfigurationSection("champions." + championType + ".levels." + equipmentLvl);
            XEntity.edit(creature, advancedSection);
        }
        double health = ChampionAbility.getScaling("scaling", ChampionUpgrade.HEALTH, this);
        // Max health and current health are set together, so the champion spawns at full health.
        creature.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(health);
        creature.setHealth(health);

        int strengthLvl = getUpgradeLevel(ChampionUpgrade.STRENGTH);
        // A strength effect lasting 2000 ticks is added, with its amplifier equal to the strength
        // level.
        if (strengthLvl > 0)
            creature.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 2000, strengthLvl));

        // The speed amplifier is the speed scaling minus one, because amplifier 0 is the first
        // effect level: a scaling of 2 gives amplifier 1.
        if (getUpgradeLevel(ChampionUpgrade.SPEED) > 0)
            creature.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, (int) ChampionUpgrade.SPEED.getScaling(this) - 1));
        return creature;
    }

    public boolean canUpgrade(@NonNull Upgradable upgradable) {
        // Compares resource points with the cost at the current level, so an upgrade with cost
        // equal to the points can be afforded.
        return this.resourcePoints >= getUpgradeCost(upgradable);
    }

    public @NonNull Inventory getNexusChest() {
        return nexusChest;
    }

    public void setNexusChest(@NonNull Inventory nexusChest) {
        this.nexusChest = nexusChest;
    }

    public long getLastInvasion() {
        return lastInvasion;
    }

    public void setLastInvasion(long lastInvasion) {
        this.lastInvasion = lastInvasion;
    }

    @Override
    public double getMight() {
        // Might is the configured equation evaluated by MathUtils against this kingdom.
        return MathUtils.eval(KingdomsConfig.TOP_KINGDOMS_MIGHT.getString(), this);
    }

    // Nation related methods

    public @Nullable UUID getNationId() {
        return nation;
    }

    public @Nullable Nation getNation() {
        // When the stored nation id does not resolve, the dangling id is logged and cleared, so
        // later calls see no nation.
        if (this.nation == null) return null;
        Nation nation = Nation.getNation(this.nation);
        if (nation == null) {
            // The nation no longer exists; clear the reference.

            MessageHandler.sendConsolePluginMessage("&4Invalid nation data for &e" + this.name + " (" + id + ") &4kingdom. Removing data...");
            this.nation = null;
            return null;
        }

        return nation;
    }

    public void setNation(@Nullable UUID nation) {
        this.nation = nation;
    }

    public @NonNull String getTaxOrDefault() {
        // A null tax means the kingdom uses the configured default member tax equation.
        return tax == null ? KingdomsConfig.TAX_KINGDOMS_MEMBERS_DEFAULT_EQUATION.getString() : tax;
    }

    @Override
    public double calculateTax() {
        String equation = KingdomsPlaceholder.translatePlaceholders(this, KingdomsConfig.TAX_KINGDOMS_SCALING.getString());
        // The pacifism factor is evaluated only for pacifist kingdoms; otherwise 0 is substituted.
        double pacifismFactor = pacifist ? MathUtils.evaluateEquation(KingdomsPlaceholder.translatePlaceholders(this, KingdomsConfig.TAX_KINGDOMS_PACIFISM_FACTOR.getString())) : 0;
        // Both the percent-wrapped and the bare placeholder name are replaced, so the equation can
        // use either form.
        return MathUtils.evaluateEquation(equation, "%pacifism_factor%", pacifismFactor, "pacifism_factor", pacifismFactor);
    }

    public double getTax(@NonNull OfflinePlayer player) {
        // Without Vault, members owe no tax. Otherwise the kingdom's equation is evaluated with
        // the player's placeholders and balance.
        if (!SoftService.VAULT.isAvailable()) return 0;
        double money = ServiceVault.getMoney(player);

        try {
            return MathUtils.evaluateEquation(ServiceHandler.translatePlaceholders(player, getTaxOrDefault()), "%money%", money, "money", money);
        } catch (Exception ex) {
            // When the kingdom's own equation fails, it is replaced by the default for good and
            // tried again; if that also fails, both errors are printed and 0 is returned.
            tax = KingdomsConfig.TAX_KINGDOMS_MEMBERS_DEFAULT_EQUATION.getString();
            try {
                return MathUtils.evaluateEquation(ServiceHandler.translatePlaceholders(player, tax), "%money%", money, "money", money);
            } catch (Exception ex2) {
                MessageHandler.sendConsolePluginMessage("&cCould not use the default tax equation to get tax for &e" + player.getName() + " (" + player.getUniqueId() + ") " + ' ' + "&cin kingdom &e" + name + " (" + id + "):");
                ex.printStackTrace();
                ex2.printStackTrace();
                return 0;
            }
        }
    }

    /**
     * Pays taxes to the kingdom.
     * If player has low balance, it will take all the balance he has and set as taxes to be paid
     *
     * @param player the player to pay taxes with.
     * @return whether the player has enough balance to pay taxes or not, and the amount paid
     */
    public @NonNull Pair<Boolean, Double> payTaxes(@NonNull OfflinePlayer player) {
        // A tax of zero, including when Vault is not available, counts as paid with nothing taken.
        double tax = getTax(player);
        if (tax == 0) return Pair.of(true, 0d);

        double money = ServiceVault.getMoney(player);
        if (money - tax >= 0) {
            double bankLimit = KingdomsConfig.ECONOMY_BANK_LIMIT_KINGDOMS.getDouble();
            // A full payment is trimmed so the bank does not exceed its limit: with bank 980,
            // limit 1000 and tax 50, only 20 is withdrawn and added.
            if (this.bank + tax > bankLimit) tax = bankLimit - (this.bank);

            this.bank += tax;
            ServiceVault.withdraw(player, tax);
            return Pair.of(true, tax);
        } else {
            // When the balance is short, the whole balance is taken and the result is marked as
            // not fully paid: a balance of 30 against a tax of 50 gives (false, 30).
            this.bank += money;
            ServiceVault.withdraw(player, money);
            return Pair.of(false, money);
        }
    }

    public boolean isInSameNationAs(@NonNull Kingdom kingdom) {
        // Two kingdoms with no nation are not treated as sharing one.
        return this.nation != null && kingdom.nation != null && FastUUID.equals(this.nation, kingdom.nation);
    }

    public boolean joinNation(@NonNull Nation nation) {
        // Leaves the current nation's member set first, so the kingdom is never listed in two
        // nations; this always returns true.
        if (hasNation()) getNation().getMembers().remove(this.id);
        this.nation = nation.getId();
        nation.getMembers().add(this.id);
        return true;
    }

    public @NonNull Map<UUID, KingdomInvite> getInvites() {
        return invites;
    }

    public void setInvites(@NonNull Map<UUID, KingdomInvite> invites) {
        this.invites = invites;
    }

    public int getMaxLandsModifier() {
        return maxLandsModifier;
    }

    public void setMaxLandsModifier(int maxLandsModifier) {
        this.maxLandsModifier = maxLandsModifier;
    }

    public @Nullable String getFlag() {
        return flag;
    }

    public void setFlag(@Nullable String flag) {
        this.flag = flag;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public @NonNull String getChampionType() {
        return championType;
    }

    public void setChampionType(@NonNull String championType) {
        // Champion type is used to build config paths in spawnChampion, so null is rejected here.
        this.championType = Objects.requireNonNull(championType, "Champion type cannot be null");
    }
}
