/*
 * Tracks the claim state of one chunk: the owning kingdom's id, the claiming player, an optional
 * structure, turrets, protected blocks, metadata and the time of the last claim change. Static
 * lookups turn Bukkit locations, chunks and blocks into a SimpleChunkLocation and ask the land
 * manager for its record. Claim checks (nation zone, distance, connection) read their radii from
 * config. Invasion runs from standardInvade's pre-event and per-second countdown into invade,
 * which spawns the champion and records the Invasion. Unclaiming fires an event, updates kingdom
 * and player records, then hands off to silentUnclaim, which drops ownership and deletes lands
 * left with no data.
 */
package org.renvaro.constants.land;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Predicate;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.constants.land.location.SimpleChunkLocation;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.land.structures.Structure;
import org.renvaro.constants.land.turrets.Turret;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.data.DataContainer;
import org.renvaro.data.DataHandler;
import org.renvaro.data.KingdomMetadata;
import org.renvaro.data.Pair;
import org.renvaro.events.invasion.KingdomInvadeEvent;
import org.renvaro.events.invasion.KingdomPreInvadeEvent;
import org.renvaro.events.lands.UnclaimLandEvent;
import org.renvaro.main.Kingdoms;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.main.locale.MessageHandler;
import org.renvaro.managers.entity.KingdomEntityRegistry;
import org.renvaro.managers.entity.KingdomLandEntity;
import org.renvaro.managers.land.LandVisualizer;
import org.renvaro.services.dynmap.ServiceDynmap;
import org.renvaro.services.managers.SoftService;
import org.renvaro.utils.PlayerUtils;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;
import org.renvaro.utils.internal.FastUUID;
import org.renvaro.utils.xseries.XSound;

/**
 * A persisted data container keyed by its chunk location; the key is fixed once through
 * setIdentifier and then locked.
 */
public class Land extends DataContainer {
    /**
     * Keyed by the block location of each turret inside this chunk; its values feed both hashCode
     * and the compressed data string.
     */
    private @NonNull Map<SimpleLocation, Turret> turrets = new HashMap<>();
    private @NonNull Map<SimpleLocation, ProtectionSign> protectedBlocks = new HashMap<>();
    private @Nullable Structure structure;
    private SimpleChunkLocation location;
    private @Nullable UUID kingdom;
    private @Nullable UUID claimedBy;
    /**
     * Marked transient so it is left out of serialization that honours that modifier; it only
     * lives while an invasion runs, and isBeingInvaded reads it.
     */
    private transient @Nullable Invasion invasion;
    /**
     * Epoch milliseconds, set on creation and reset to the current time by silentUnclaim.
     */
    private long since;

    /**
     * Leaves location null, so hashCode, equals, getKey and toString need setIdentifier to run
     * first or they fail on the null location.
     */
    public Land(@Nullable UUID kingdom, @Nullable UUID claimedBy, @Nullable Structure structure, @NonNull Map<SimpleLocation, Turret> turrets, @NonNull Map<SimpleLocation, ProtectionSign> protectedBlocks, Map<String, KingdomMetadata> metadata, long since) {
        this.turrets = turrets;
        this.protectedBlocks = protectedBlocks;
        this.structure = structure;
        this.kingdom = kingdom;
        this.claimedBy = claimedBy;
        this.metadata = metadata;
        this.since = since;
    }

    public Land(@NonNull Kingdom kingdom, @NonNull SimpleChunkLocation location) {
        this(kingdom.getId(), location);
    }

    /**
     * Stamps since with the current time and registers the new object with the land manager at
     * once, so later getLand calls for this chunk return this instance.
     */
    public Land(@Nullable UUID kingdom, @NonNull SimpleChunkLocation location) {
        this.location = location;
        this.kingdom = kingdom;
        this.since = System.currentTimeMillis();

        DataHandler.get().getLandManager().load(this.location, this);
    }

    public Land(@NonNull SimpleChunkLocation location) {
        this((UUID) null, location);
    }

    public static @Nullable Land getLand(@NonNull Location location) {
        return Land.getLand(SimpleChunkLocation.of(location));
    }

    /**
     * Only creates and registers the Land; it does not add the chunk to the kingdom's land list or
     * set claimedBy.
     */
    public static Land claim(@NonNull SimpleChunkLocation location, @NonNull Kingdom kingdom) {
        return new Land(kingdom, location);
    }

    public static @Nullable Land getLand(@NonNull Chunk chunk) {
        return Land.getLand(SimpleChunkLocation.of(chunk));
    }

    public static @Nullable Land getLand(@NonNull Block block) {
        return SimpleChunkLocation.of(block).getLand();
    }

    public static @Nullable Land getLand(@NonNull SimpleChunkLocation location) {
        return DataHandler.get().getLandManager().getData(location);
    }

    public static @Nullable Land getLand(@NonNull SimpleLocation location) {
        return Land.getLand(location.toSimpleChunkLocation());
    }

    /**
     * A radius below 1 turns nation zones off and yields null, as does a chunk that is already
     * claimed.
     */
    public static Nation getNationZone(SimpleChunkLocation location) {
        int radius = KingdomsConfig.Invasions.NATIONS_NATION_ZONE_RADIUS.getManager().getInt();
        if (radius < 1) return null;

        Land land = location.getLand();
        if (land != null && land.isClaimed()) return null;
        // The callback gives a nation only for a nearby chunk claimed by a kingdom that is the
        // capital of its nation; chunks of ordinary member kingdoms give null.
        return location.<Nation>getChunksAround(radius, chunk -> {
            Land nearby = chunk.getLand();
            if (nearby == null) return null;
            Kingdom kingdom = nearby.getKingdom();
            if (kingdom == null) return null;
            Nation nation = kingdom.getNation();
            if (nation == null || !nation.getCapitalId().equals(kingdom.getId())) return null;
            return nation;
        });
    }

    /**
     * A distance of 0 or less disables the check; otherwise the callback picks out claimed lands
     * of other kingdoms within that many chunks.
     */
    public static Land validateDistance(SimpleChunkLocation location, UUID kingdom) {
        int distance = KingdomsConfig.Claims.DISTANCE.getManager().getInt();
        if (distance <= 0) return null;
        return location.<Land>getChunksAround(distance, chunk -> {
            Land land = chunk.getLand();
            if (land == null || !land.isClaimed()) return null;
            // Compares raw UUIDs, so lands of the same kingdom are ignored without loading the
            // Kingdom object.
            return FastUUID.equals(land.kingdom, kingdom) ? null : land;
        });
    }

    public static boolean isConnected(SimpleChunkLocation location, Kingdom kingdom) {
        int connectionR = KingdomsConfig.Claims.CONNECTION_RADIUS.getManager().getInt();
        // A configured radius of 0 or less treats every location as connected.
        if (connectionR <= 0) return true;
        return isConnected(location, kingdom, connectionR);
    }
    
    /**
     * The exclude predicate lets a caller ignore chunks, such as one about to be unclaimed, when
     * checking whether some other claim of the kingdom lies within the radius.
     */
    public static boolean isConnected(SimpleChunkLocation location, Kingdom kingdom, int connectionR, Predicate<SimpleChunkLocation> exclude) {
        return location.predicateChunksAround(connectionR, chunk -> !exclude.test(chunk) && kingdom.isClaimed(chunk)) != null;
    }

    public static boolean isConnected(SimpleChunkLocation location, Kingdom kingdom, int connectionR) {
        return location.predicateChunksAround(connectionR, kingdom::isClaimed) != null;
    }

    /**
     * True only when the kingdom's home lies in this chunk; an unclaimed land or a kingdom without
     * a home gives false.
     */
    public boolean isHomeLand() {
        Kingdom kingdom = getKingdom();
        if (kingdom == null) return false;
        Location home = kingdom.getHome();
        if (home == null) return false;
        return SimpleChunkLocation.of(home).equals(location);
    }

    /**
     * Returns null if the pre-invade event is cancelled; otherwise pairs the event with the
     * countdown task so the caller can cancel it.
     */
    public Pair<KingdomPreInvadeEvent, BukkitTask> standardInvade(Nation nation, Kingdom kingdom, Player player, KingdomPlayer invader) {
        KingdomPreInvadeEvent preInvadeEvent = new KingdomPreInvadeEvent(invader, this);
        Bukkit.getPluginManager().callEvent(preInvadeEvent);
        if (preInvadeEvent.isCancelled()) return null;

        return Pair.of(preInvadeEvent, new BukkitRunnable() {
            // The sound section and countdown length are read once when the task is built, so
            // config changes do not affect a countdown already running.
            final ConfigurationSection sounds = KingdomsConfig.Invasions.SPAWNING_COUNTDOWN_SOUND.getManager().getSection();
            int times = KingdomsConfig.Invasions.SPAWNING_COUNTDOWN.getManager().getInt();

            @Override
            public void run() {
                // If the invader logs out the countdown stops and no invasion starts.
                if (!player.isOnline()) {
                    this.cancel();
                    return;
                }
                KingdomsLang.COMMAND_INVADE_COUNTDOWN.sendMessage(player, "%sec%", times);
                if (sounds != null) {
                    // The section's keys are counts; the helper picks one for the current count
                    // and the sound stored under that key is played.
                    int closest = KingdomsConfig.getClosestLevelSection(sounds, times);
                    XSound.play(player.getLocation(), sounds.getString(Integer.toString(closest)));
                }

                // Post-decrement means the count is shown before it drops: with a countdown of 3,
                // messages show 3, 2, 1, 0 and the invasion starts on the fourth run.
                if (times-- <= 0) {
                    this.cancel();
                    // Without a nation only the defending kingdom's online members are warned;
                    // with one, each online nation member gets the defender or the nation message
                    // depending on membership.
                    if (nation == null) {
                        for (Player p : Land.this.getKingdom().getOnlineMembers()) {
                            KingdomsLang.COMMAND_INVADE_ANNOUNCEMENT_DEFENDER.sendMessage(p, "%invader%", player.getName(), "%kingdom%", kingdom.getName(), "%location%", Land.this.location);
                        }
                    } else {
                        Kingdom defenderKingdom = Land.this.getKingdom();
                        for (Player p : nation.getOnlineMembers()) {
                            if (defenderKingdom.isMember(p))
                                KingdomsLang.COMMAND_INVADE_ANNOUNCEMENT_DEFENDER.sendMessage(p, "%invader%", player.getName(), "%kingdom%", kingdom.getName(), "%location%", Land.this.location);
                            else
                                KingdomsLang.COMMAND_INVADE_ANNOUNCEMENT_NATION.sendMessage(p, "%invader%", player.getName(), "%kingdom%", kingdom.getName(), "%location%", Land.this.location);
                        }
                    }
                    Land.this.invade(player, invader);
                }
            }
        }.runTaskTimer(Kingdoms.get(), 0, 20));
    }

    /**
     * Tags both the player and the champion with metadata pointing back to this land, then records
     * the Invasion and fires KingdomInvadeEvent after the state is set; the event is returned
     * without checking cancellation.
     */
    public KingdomInvadeEvent invade(Player player, KingdomPlayer invader) {
        FixedMetadataValue metadata = new FixedMetadataValue(Kingdoms.get(), this);
        player.setMetadata(Invasion.METADATA, metadata);

        // Non-admin invaders lose flight and are forced into survival if their game mode is one
        // PlayerUtils rejects.
        if (!invader.isAdmin()) {
            player.setFlying(false);
            player.setAllowFlight(false);
            if (PlayerUtils.badGameMode(player)) player.setGameMode(GameMode.SURVIVAL);
        }

        invader.getKingdom().setLastInvasion(System.currentTimeMillis());
        invader.setInvading(this);

        Location location = player.getLocation();
        Creature creature;
        Kingdom kingdom = getKingdom();
        // With the capital-champion option on and the defender in a nation, the nation capital's
        // champion fights; otherwise the defending kingdom spawns its own.
        if (KingdomsConfig.Invasions.NATIONS_USE_CAPITAL_CHAMPION.getManager().getBoolean()) {
            Nation nation = kingdom.getNation();
            if (nation != null) creature = nation.getCapital().spawnChampion(location);
            else creature = kingdom.spawnChampion(player.getLocation());
        } else creature = kingdom.spawnChampion(player.getLocation());
        creature.setMetadata(Invasion.METADATA, metadata);

        KingdomEntityRegistry.addMob(new KingdomLandEntity(creature, this, player));
        // The location is cloned so the stored start point does not change when the player moves.
        Invasion invasion = new Invasion(invader, this, location.clone(), creature);
        this.invasion = invasion;

        if (SoftService.DYNMAP.isAvailable()) ServiceDynmap.update(this);

        KingdomInvadeEvent invadeEvent = new KingdomInvadeEvent(invasion);
        Bukkit.getPluginManager().callEvent(invadeEvent);
        return invadeEvent;
    }

    /**
     * Checks only the stored id and does not resolve the kingdom, so it can be true for an id that
     * getKingdom would find invalid.
     */
    public boolean isClaimed() {
        return kingdom != null;
    }

    public boolean isNexusLand() {
        return structure != null && structure.getType().isNexus();
    }

    /**
     * Mixes in mutable fields, so the hash changes when ownership, structure, turrets, signs or
     * since change; a Land should not be mutated while it sits in a hashed collection. Null
     * optional fields are skipped rather than adding 0.
     */
    @Override
    public int hashCode() {
        int result = 31 * 19 + location.hashCode();
        if (kingdom != null) result = result * 31 + kingdom.hashCode();
        if (claimedBy != null) result = result * 31 + claimedBy.hashCode();
        if (structure != null) result = result * 31 + structure.hashCode();
        result = result * 31 + turrets.hashCode();
        result = result * 31 + protectedBlocks.hashCode();
        result = result * 31 + Long.hashCode(since);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof Land)) return false;
        Land land = (Land) obj;
        return location.equals(land.location)
                && Objects.equals(kingdom, land.kingdom)
                && since == land.since
                && Objects.equals(claimedBy, land.claimedBy)
                && Objects.equals(structure, land.structure)
                && turrets.equals(land.turrets)
                && protectedBlocks.equals(land.protectedBlocks);
    }

    /**
     * Compares only chunk locations, unlike equals, which compares the full claim state.
     */
    public boolean simpleEquals(@Nullable Land land) {
        return land != null && (this == land || location.equals(land.location));
    }

    public UnclaimLandEvent unclaim(@Nullable KingdomPlayer p) {
        return unclaim(p, true);
    }

    /**
     * Throws NullPointerException if the land is unclaimed; a cancelled event is returned with
     * nothing changed.
     */
    public UnclaimLandEvent unclaim(@Nullable KingdomPlayer p, boolean save) {
        Objects.requireNonNull(kingdom, "Cannot unclaim a land that's not claimed");
        UnclaimLandEvent unclaimEvent = new UnclaimLandEvent(p, this);
        Bukkit.getPluginManager().callEvent(unclaimEvent);
        if (unclaimEvent.isCancelled()) return unclaimEvent;

        if (p != null) p.claim(location, false, save);

        // getKingdom may itself unclaim the land when the id points to no kingdom, in which case
        // nothing more is needed.
        Kingdom kingdom = getKingdom();
        if (kingdom == null) return unclaimEvent;

        kingdom.getLandLocations().remove(location);
        // With HOME_CLAIMED on, a kingdom or nation home inside this chunk is cleared so it cannot
        // stay on unclaimed land.
        if (KingdomsConfig.HOME_CLAIMED.getBoolean()) {
            Location home = kingdom.getHome();
            if (home != null && SimpleChunkLocation.of(home).equals(location)) kingdom.setHome(null);
            Nation nation = kingdom.getNation();
            if (nation != null) {
                Location natHome = nation.getHome();
                if (natHome != null && SimpleChunkLocation.of(natHome).equals(location)) nation.setHome(p, null);
            }
        }
        // Keeps the claiming player's claim list in step before ownership is wiped.
        if (claimedBy != null) KingdomPlayer.getKingdomPlayer(claimedBy).getClaims().remove(location);
        silentUnclaim();
        return unclaimEvent;
    }

    /**
     * Structures are removed when config says to or when they are a nexus; breakNaturally runs
     * only while the kingdom id is still set, which is why this comes before the id is nulled.
     * When getKingdom calls this after clearing the id, the structure is not broken.
     */
    public void silentUnclaim() {
        if (structure != null && (KingdomsConfig.Structures.REMOVE_UNCLAIMED.getManager().getBoolean() || structure.getType().isNexus())) {
            if (SoftService.DYNMAP.isAvailable()) ServiceDynmap.remove(structure);
            if (kingdom != null) structure.breakNaturally(getKingdom());
        }
        if (SoftService.DYNMAP.isAvailable()) ServiceDynmap.remove(this);
        this.kingdom = null;
        this.since = System.currentTimeMillis();
        this.claimedBy = null;

        // Delete immediately if no data exists for this land.
        if (structure == null && turrets.isEmpty() && protectedBlocks.isEmpty() && metadata.isEmpty()) {
            // Removing the record here means a later getLand for this chunk returns null instead
            // of an empty Land.
            Kingdoms.get().getDataHandlers().getLandManager().delete(this.location);
        }
    }

    public @NonNull SimpleChunkLocation getLocation() {
        return location;
    }

    @Override
    public @NonNull String getKey() {
        return location.toString();
    }

    @Override
    public String toString() {
        return "Land:{" + location + '}';
    }

    /**
     * Joins both compressed ids, since, the structure hash (empty when there is none), turret
     * hashes, protection sign data and metadata into one string.
     */
    @Override
    public @NonNull String getCompressedData() {
        return compressUUID(kingdom)
                + compressUUID(claimedBy)
                + since
                + (structure == null ? "" : Integer.toString(structure.hashCode()))
                + compressCollection(turrets.values(), Turret::hashCode)
                + compressCollection(protectedBlocks.values(), ProtectionSign::getCompressedData)
                + compressMetadata();
    }

    /**
     * The identifier may be set only once; after parsing the chunk location the object is locked
     * and any second call throws IllegalStateException.
     */
    @Override
    public void setIdentifier(@NonNull String identifier) {
        if (isLocked()) {
            throw new IllegalStateException("Cannot change identifier of object");
        }
        this.location = SimpleChunkLocation.fromString(identifier);
        lock();
    }

    /**
     * Not a plain getter: if the stored id names no loaded kingdom, it logs to console, clears the
     * id, runs silentUnclaim, fires an unclaim event with no player and returns null.
     */
    public Kingdom getKingdom() {
        if (kingdom == null) return null;
        Kingdom kingdom = Kingdom.getKingdom(this.kingdom);
        if (kingdom == null) {
            MessageHandler.sendConsolePluginMessage("&4Invalid kingdom data for land &e" + location + " &4removing its data...");
            this.kingdom = null;
            silentUnclaim();
            UnclaimLandEvent unclaimEvent = new UnclaimLandEvent(null, this);
            Bukkit.getPluginManager().callEvent(unclaimEvent);
        }
        return kingdom;
    }

    public void setKingdom(@Nullable UUID kingdom) {
        this.kingdom = kingdom;
    }

    public boolean isBeingInvaded() {
        return invasion != null;
    }

    public void displayIndicators(@NonNull Player player) {
        LandVisualizer.displayLandIndicator(player, KingdomPlayer.getKingdomPlayer(player), this, this.location.toChunk(), true, true);
    }

    public @Nullable UUID getKingdomId() {
        return kingdom;
    }

    public @Nullable Structure getStructure() {
        return structure;
    }

    /**
     * Returns the structure that was replaced, or null if there was none.
     */
    public Structure setStructure(@Nullable Structure structure) {
        Structure previous = this.structure;
        this.structure = structure;
        return previous;
    }

    public @Nullable UUID getClaimedBy() {
        return claimedBy;
    }

    public void setClaimedBy(@Nullable UUID claimedBy) {
        this.claimedBy = claimedBy;
    }

    /**
     * Resolves the claiming player on each call; null when no claimer is recorded.
     */
    public @Nullable KingdomPlayer getClaimer() {
        return claimedBy == null ? null : KingdomPlayer.getKingdomPlayer(claimedBy);
    }

    public @Nullable Invasion getInvasion() {
        return invasion;
    }

    public void setInvasion(@Nullable Invasion invasion) {
        this.invasion = invasion;
    }

    public @NonNull Map<SimpleLocation, ProtectionSign> getProtectedBlocks() {
        return protectedBlocks;
    }

    public void setProtectedBlocks(@NonNull Map<SimpleLocation, ProtectionSign> protectedBlocks) {
        this.protectedBlocks = protectedBlocks;
    }

    public @NonNull Map<SimpleLocation, Turret> getTurrets() {
        return turrets;
    }

    public void setTurrets(@NonNull Map<SimpleLocation, Turret> turrets) {
        this.turrets = turrets;
    }

    public long getSince() {
        return since;
    }

    public void setSince(long since) {
        this.since = since;
    }
}
