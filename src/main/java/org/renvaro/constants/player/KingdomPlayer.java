package org.renvaro.constants.player;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.location.SimpleChunkLocation;
import org.renvaro.data.DataContainer;
import org.renvaro.data.DataHandler;
import org.renvaro.data.KingdomMetadata;
import org.renvaro.data.Pair;
import org.renvaro.events.general.KingdomResourcePointDonateEvent;
import org.renvaro.events.members.KingdomLeaveEvent;
import org.renvaro.main.locale.MessageHandler;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;
import org.renvaro.utils.internal.FastUUID;

/**
 * A player's kingdom data: the kingdom and the kingdom and nation ranks, the lands they claimed,
 * the invitations they received, their chat channel, markers, donations and modes. The id is the
 * player's UUID and the storage key.
 */
public class KingdomPlayer extends DataContainer {
    /**
     * Not final: the stored-data constructor leaves it null, and setIdentifier fills it from the
     * storage key when the player is loaded.
     */
    private UUID id;
    private @Nullable UUID kingdom;
    private @Nullable String rank;
    private @Nullable String nationalRank;
    private @NonNull KingdomsChatChannel chatChannel;
    private boolean markers;
    private @Nullable String markersType;
    private long joinedAt;
    private long lastDonationTime;
    private long lastDonationAmount;
    private long totalDonations;
    private @NonNull List<UUID> readMails;
    private final @NonNull Map<UUID, KingdomInvite> invites;
    private final @NonNull Set<SimpleChunkLocation> claims;
    private final @Nullable Pair<Integer, Integer> mapSize;
    private boolean pvp;
    private boolean admin;

    /**
     * The player's latest claims (true) and unclaims (false), newest first; kept while the server
     * runs.
     */
    private final transient Deque<Pair<SimpleChunkLocation, Boolean>> landHistory = new ArrayDeque<>();
    /**
     * Transient and left out of getCompressedData, so setting an invasion or toggling spy never
     * counts as a change to save.
     */
    private transient @Nullable Land invading;
    private transient boolean spy;

    /**
     * A stored player. Stored data may lack the invitations and claims, which then start empty.
     */
    public KingdomPlayer(@Nullable UUID kingdom, @Nullable String rank, @Nullable String nationalRank, @NonNull KingdomsChatChannel chatChannel,
                         boolean markers, @Nullable String markersType, long joinedAt, long lastDonationTime, long lastDonationAmount,
                         long totalDonations, @NonNull List<UUID> readMails, @Nullable Map<UUID, KingdomInvite> invites,
                         @Nullable Set<SimpleChunkLocation> claims, @Nullable Pair<Integer, Integer> mapSize, boolean pvp, boolean admin,
                         @NonNull Map<String, KingdomMetadata> metadata) {
        // The id is not a parameter; the loader sets it through setIdentifier, which also locks
        // it.
        this.kingdom = kingdom;
        this.rank = rank;
        this.nationalRank = nationalRank;
        this.chatChannel = chatChannel;
        this.markers = markers;
        this.markersType = markersType;
        this.joinedAt = joinedAt;
        this.lastDonationTime = lastDonationTime;
        this.lastDonationAmount = lastDonationAmount;
        this.totalDonations = totalDonations;
        // The list is kept as passed, not copied.
        this.readMails = readMails;
        // Null here becomes an empty collection, so getInvites and getClaims never return null.
        this.invites = invites == null ? new HashMap<>() : invites;
        this.claims = claims == null ? new HashSet<>() : claims;
        this.mapSize = mapSize;
        this.pvp = pvp;
        this.admin = admin;
        // Replaces the empty map DataContainer starts with.
        this.metadata = metadata;
    }

    /**
     * A player seen for the first time: no kingdom, the global channel, markers on. It is
     * registered with the player manager at once.
     */
    public KingdomPlayer(@NonNull UUID id) {
        this.id = id;
        this.chatChannel = KingdomsChatChannel.GLOBAL;
        this.markers = true;
        this.readMails = new ArrayList<>();
        this.invites = new HashMap<>();
        this.claims = new HashSet<>();
        // Null means the default map size.
        this.mapSize = null;

        // Registered before the constructor returns, so the next getKingdomPlayer call finds this
        // same object instead of making another.
        DataHandler.get().getKingdomPlayerManager().load(id, this);
    }

    /**
     * Gets the data of the player with this UUID, made on first use.
     */
    public static @NonNull KingdomPlayer getKingdomPlayer(@NonNull UUID id) {
        Objects.requireNonNull(id, "Player ID cannot be null");
        KingdomPlayer player = DataHandler.get().getKingdomPlayerManager().getData(id);
        // A player with no stored data gets fresh data, so this never returns null.
        return player == null ? new KingdomPlayer(id) : player;
    }

    public static @NonNull KingdomPlayer getKingdomPlayer(@NonNull OfflinePlayer player) {
        return getKingdomPlayer(player.getUniqueId());
    }

    public @NonNull UUID getId() {
        return id;
    }

    public @Nullable Player getPlayer() {
        return Bukkit.getPlayer(id);
    }

    public @NonNull OfflinePlayer getOfflinePlayer() {
        return Bukkit.getOfflinePlayer(id);
    }

    // Kingdom

    public boolean hasKingdom() {
        return kingdom != null;
    }

    public @Nullable UUID getKingdomId() {
        return kingdom;
    }

    /**
     * A kingdom id that no longer has a kingdom is removed here, so only the first lookup logs it.
     */
    public @Nullable Kingdom getKingdom() {
        // Callers that only read, such as getRank and hasPermission, can clear the player's
        // kingdom through this method.
        if (this.kingdom == null) return null;
        Kingdom kingdom = Kingdom.getKingdom(this.kingdom);
        if (kingdom == null) {
            MessageHandler.sendConsolePluginMessage("&4Invalid kingdom data for player &e" + id + "&4. Removing data...");
            silentlyLeaveKingdom();
        }
        return kingdom;
    }

    public boolean isInSameKingdomAs(@NonNull KingdomPlayer other) {
        // Two players without a kingdom are not in the same kingdom.
        return this.kingdom != null && this.kingdom.equals(other.kingdom);
    }

    /**
     * Joins the kingdom with its member rank, leaving the current kingdom first.
     */
    public void joinKingdom(@NonNull Kingdom kingdom) {
        // The old kingdom's member set is changed here because silentlyLeaveKingdom leaves member
        // sets alone.
        Kingdom current = getKingdom();
        if (current != null) current.getMembers().remove(id);
        silentlyLeaveKingdom();

        kingdom.getMembers().add(id);
        this.kingdom = kingdom.getId();
        // The member rank is the one with the greatest priority number.
        this.rank = kingdom.getRanks().getLowestRank().getNode();
        // Reset on every join, so it tracks only the current kingdom.
        this.joinedAt = System.currentTimeMillis();
    }

    /**
     * Fires the leave event, then leaves the kingdom.
     */
    public void leaveKingdom(KingdomLeaveEvent.Reason reason) {
        // Fired before anything changes, so listeners still see the player in the kingdom with
        // their ranks.
        Bukkit.getPluginManager().callEvent(new KingdomLeaveEvent(this, reason));

        Kingdom kingdom = getKingdom();
        if (kingdom != null) kingdom.getMembers().remove(id);
        silentlyLeaveKingdom();
    }

    /**
     * Clears the player's kingdom and ranks, and puts them back in the global chat channel, without
     * any event. The kingdom's member set is left as it is, so a kingdom can call this while going
     * through its members.
     */
    public void silentlyLeaveKingdom() {
        this.kingdom = null;
        this.rank = null;
        this.nationalRank = null;
        this.chatChannel = KingdomsChatChannel.GLOBAL;
    }

    // Ranks

    /**
     * The player's rank in their kingdom; a node the kingdom no longer has gives its member rank.
     * Null without a kingdom.
     */
    public @Nullable Rank getRank() {
        Kingdom kingdom = getKingdom();
        if (kingdom == null) return null;
        RankMap ranks = kingdom.getRanks();
        // A node that was removed or renamed in the kingdom gives the member rank, but the stored
        // node stays as it is.
        Rank rank = this.rank == null ? null : ranks.get(this.rank);
        return rank == null ? ranks.getLowestRank() : rank;
    }

    public @Nullable String getRankNode() {
        return rank;
    }

    public void setRank(@NonNull Rank rank) {
        this.rank = rank.getNode();
    }

    public void setRank(@NonNull String node) {
        this.rank = node;
    }

    /**
     * Without a kingdom this is false for every permission.
     */
    public boolean hasPermission(@NonNull KingdomPermission permission) {
        Rank rank = getRank();
        return rank != null && rank.hasPermission(permission);
    }

    /**
     * Moves the player one rank up. The king rank is never given this way.
     *
     * @return the new rank, or null when the next rank up is the king's
     */
    public @Nullable Rank promote() {
        // Requires a kingdom. With king 0, officer 1 and member 2, a member becomes officer, and
        // an officer gets null because 0 is the king.
        Rank higher = getKingdom().getRanks().getHigherRank(getRank());
        if (higher == null || higher.isKing()) return null;
        setRank(higher);
        return higher;
    }

    /**
     * Moves the player one rank down.
     *
     * @return the new rank, or the current one when it is already the member rank
     */
    public @NonNull Rank demote() {
        // Requires a kingdom. An officer at 1 becomes member at 2; a member stays member.
        Rank current = getRank();
        Rank lower = getKingdom().getRanks().getLowerRank(current);
        if (lower == null) return current;
        setRank(lower);
        return lower;
    }

    private @Nullable Nation getNation() {
        Kingdom kingdom = getKingdom();
        return kingdom == null ? null : kingdom.getNation();
    }

    /**
     * The player's rank in their kingdom's nation; a missing or unknown node gives the nation's
     * member rank. Null without a nation.
     */
    public @Nullable Rank getNationRank() {
        Nation nation = getNation();
        if (nation == null) return null;
        RankMap ranks = nation.getRanks();
        Rank rank = nationalRank == null ? null : ranks.get(nationalRank);
        return rank == null ? ranks.getLowestRank() : rank;
    }

    public @Nullable String getNationRankNode() {
        return nationalRank;
    }

    /**
     * Null takes the nation rank away.
     */
    public void setNationRank(@Nullable Rank rank) {
        this.nationalRank = rank == null ? null : rank.getNode();
    }

    public boolean hasNationPermission(@NonNull KingdomPermission permission) {
        Rank rank = getNationRank();
        return rank != null && rank.hasPermission(permission);
    }

    /**
     * Moves the player one nation rank up. The king rank is never given this way.
     *
     * @return the new rank, or null when the next rank up is the king's
     */
    public @Nullable Rank promoteNation() {
        // Requires the player's kingdom to be in a nation.
        Rank higher = getNation().getRanks().getHigherRank(getNationRank());
        if (higher == null || higher.isKing()) return null;
        setNationRank(higher);
        return higher;
    }

    /**
     * Moves the player one nation rank down.
     *
     * @return the new rank, or the current one when it is already the member rank
     */
    public @NonNull Rank demoteNation() {
        // Requires the player's kingdom to be in a nation.
        Rank current = getNationRank();
        Rank lower = getNation().getRanks().getLowerRank(current);
        if (lower == null) return current;
        setNationRank(lower);
        return lower;
    }

    // Lands

    public @NonNull Set<SimpleChunkLocation> getClaims() {
        return claims;
    }

    /**
     * Records a claim (true) or unclaim (false) of the chunk by this player.
     *
     * @param history whether /k undo can reverse it; an undo itself is not recorded
     */
    public void claim(@NonNull SimpleChunkLocation chunk, boolean claim, boolean history) {
        // Claims form a set, so claiming a held chunk or unclaiming one not held changes nothing
        // there, yet it is still pushed to the history.
        if (claim) claims.add(chunk);
        else claims.remove(chunk);
        // push adds at the front, so landHistory sees the newest entry first.
        if (history) landHistory.push(Pair.of(chunk, claim));
    }

    /**
     * The latest recorded claim (true) or unclaim (false), or null when there is none.
     *
     * @param remove whether to take it off the history
     */
    public @Nullable Pair<SimpleChunkLocation, Boolean> landHistory(boolean remove) {
        // Both give null on an empty history.
        return remove ? landHistory.poll() : landHistory.peek();
    }

    public @NonNull Map<UUID, KingdomInvite> getInvites() {
        return invites;
    }

    // Invasions

    public @Nullable Land getInvading() {
        return invading;
    }

    public void setInvading(@Nullable Land invading) {
        this.invading = invading;
    }

    public boolean isInvading() {
        return invading != null;
    }

    // Donations

    /**
     * Fires the donate event for this amount of resource points and, unless it is cancelled,
     * records the amount the event ends with. A withdrawal is a negative amount.
     */
    public @NonNull KingdomResourcePointDonateEvent donate(long amount) {
        KingdomResourcePointDonateEvent event = new KingdomResourcePointDonateEvent(this, amount);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return event;

        // Milliseconds since the epoch, like joinedAt.
        this.lastDonationTime = System.currentTimeMillis();
        this.lastDonationAmount = event.getAmount();
        // Withdrawals, as negative amounts, lower the total.
        this.totalDonations += event.getAmount();
        return event;
    }

    /**
     * When the player joined their kingdom, 0 if they never joined one.
     */
    public long getJoinedAt() {
        return joinedAt;
    }

    public long getLastDonationTime() {
        return lastDonationTime;
    }

    public long getLastDonationAmount() {
        return lastDonationAmount;
    }

    public long getTotalDonations() {
        return totalDonations;
    }

    // Mails

    /**
     * The ids of the kingdom mails the player has read.
     */
    public @NonNull List<UUID> getReadMails() {
        return readMails;
    }

    public void setReadMails(@NonNull List<UUID> readMails) {
        // Kept as passed, not copied.
        this.readMails = readMails;
    }

    // Settings and modes

    public @NonNull KingdomsChatChannel getChatChannel() {
        return chatChannel;
    }

    public void setChatChannel(@NonNull KingdomsChatChannel chatChannel) {
        this.chatChannel = chatChannel;
    }

    public boolean isUsingMarkers() {
        return markers;
    }

    public void setUsingMarkers(boolean markers) {
        this.markers = markers;
    }

    /**
     * The land marker type, null for the default markers.
     */
    public @Nullable String getMarkersType() {
        return markersType;
    }

    public void setMarkersType(@Nullable String markersType) {
        this.markersType = markersType;
    }

    /**
     * The map's height (key) and width (value), null for the default size.
     */
    public @Nullable Pair<Integer, Integer> getMapSize() {
        return mapSize;
    }

    public boolean isPvp() {
        return pvp;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public boolean isSpy() {
        return spy;
    }

    public void toggleSpy() {
        this.spy = !spy;
    }

    /**
     * Takes the player's flight away, unless their game mode lets them fly anyway.
     */
    public void disableFlying(@NonNull Player player) {
        // Creative and spectator players keep their flight; survival and adventure players lose
        // it.
        if (player.getGameMode() == GameMode.CREATIVE || player.getGameMode() == GameMode.SPECTATOR) return;
        player.setFlying(false);
        player.setAllowFlight(false);
    }

    // Data

    @Override
    public @NonNull String getKey() {
        // The UUID text; setIdentifier reads the same text back into the id.
        return FastUUID.toString(id);
    }

    /**
     * The identifier can be set once; later calls throw after lock.
     */
    @Override
    public void setIdentifier(@NonNull String identifier) {
        if (isLocked()) throw new IllegalStateException("Cannot change identifier of object");
        this.id = FastUUID.fromString(identifier);
        lock();
    }

    /**
     * Every stored field must be here, or a change to it is not seen when saving. The id is left
     * out as the key, and the transient fields as unsaved. The chat channel is written by ordinal,
     * so reordering KingdomsChatChannel changes this text for every player.
     */
    @Override
    public @NonNull String getCompressedData() {
        // Built only to detect changes before saving.
        return compressUUID(kingdom) + compressString(rank) + compressString(nationalRank) + chatChannel.ordinal()
                + compressBoolean(markers) + compressString(markersType) + joinedAt + lastDonationTime + lastDonationAmount
                + totalDonations + compressBoolean(pvp) + compressBoolean(admin)
                + (mapSize == null ? "" : mapSize.getKey() + "," + mapSize.getValue())
                + compressMap(invites, invites.size(), DataContainer::compressUUID, KingdomInvite::hashCode)
                + compressCollection(claims, SimpleChunkLocation::getCompressedData)
                + compressMetadata();
    }
}
