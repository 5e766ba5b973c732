package org.renvaro.constants.player;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.xseries.XMaterial;

/**
 * A rank of a kingdom or nation. Priority 0 is the king; a lower priority is a higher rank. Ranks
 * are not changed once made, so the default ranks can be shared by every rank map.
 */
public class Rank {
    /**
     * Whether each kingdom and nation keeps its own ranks in its stored data. When off, the default
     * ranks are used on every load. There is no setting for it: init turns it on.
     */
    public static boolean CUSTOM_RANKS;
    /**
     * Shared by every map copyDefaults makes: each gets a new HashMap over these same Rank
     * objects.
     */
    private static final Map<String, Rank> DEFAULTS = new HashMap<>();

    private final @NonNull String node;
    private final @NonNull String name;
    private final @NonNull String color;
    private final @NonNull String symbol;
    private final @NonNull XMaterial material;
    private final int priority;
    private final int maxClaims;
    private final @NonNull Set<KingdomPermission> permissions;

    public Rank(@NonNull String node, @NonNull String name, @NonNull String color, @NonNull String symbol, @NonNull XMaterial material,
                int priority, int maxClaims, @NonNull Set<KingdomPermission> permissions) {
        // Only the node is checked for null.
        this.node = Objects.requireNonNull(node, "Rank node cannot be null");
        this.name = name;
        this.color = color;
        this.symbol = symbol;
        this.material = material;
        this.priority = priority;
        this.maxClaims = maxClaims;
        // Kept, not copied; a default rank's set is shared by every kingdom and nation using it,
        // so changing it changes them all.
        this.permissions = permissions;
    }

    /**
     * Sets up the default ranks: king, officer and member.
     */
    public static void init() {
        // Must run before copyDefaults: with DEFAULTS empty, RankMap refuses the copy because no
        // rank has priority 0.
        CUSTOM_RANKS = true;
        // Clearing first makes a second call start again from the same three ranks.
        DEFAULTS.clear();

        // Every enum constant, so a permission added to the enum reaches the king without editing
        // this.
        Set<KingdomPermission> king = new HashSet<>(EnumSet.allOf(DefaultKingdomPermission.class));
        Set<KingdomPermission> officer = new HashSet<>(EnumSet.of(DefaultKingdomPermission.BROADCAST, DefaultKingdomPermission.HOME,
                DefaultKingdomPermission.INVADE, DefaultKingdomPermission.MANAGE_RANKS, DefaultKingdomPermission.NEXUS,
                DefaultKingdomPermission.OUTPOST, DefaultKingdomPermission.STRUCTURES, DefaultKingdomPermission.UNCLAIM));
        Set<KingdomPermission> member = new HashSet<>(EnumSet.of(DefaultKingdomPermission.HOME, DefaultKingdomPermission.INVADE,
                DefaultKingdomPermission.STRUCTURES));

        // Each key is the rank's node, and priorities 0, 1 and 2 are unique, as RankMap requires.
        DEFAULTS.put("king", new Rank("king", "King", "&6", "**", XMaterial.GOLDEN_HELMET, 0, 100, king));
        DEFAULTS.put("officer", new Rank("officer", "Officer", "&e", "*", XMaterial.IRON_HELMET, 1, 50, officer));
        DEFAULTS.put("member", new Rank("member", "Member", "&7", "", XMaterial.LEATHER_HELMET, 2, 10, member));
    }

    /**
     * A new rank map holding the default ranks, for a new or loaded kingdom or nation.
     */
    public static @NonNull RankMap copyDefaults() {
        return new RankMap(new HashMap<>(DEFAULTS));
    }

    /**
     * This rank under another node, used when a node is renamed.
     */
    @NonNull Rank withNode(@NonNull String node) {
        // The permission set stays shared with this rank.
        return new Rank(node, name, color, symbol, material, priority, maxClaims, permissions);
    }

    /**
     * This rank at another priority, used when a rank map's priorities are put back in order.
     */
    @NonNull Rank withPriority(int priority) {
        return new Rank(node, name, color, symbol, material, priority, maxClaims, permissions);
    }

    public boolean isKing() {
        return priority == 0;
    }

    /**
     * Whether this rank is strictly above the other; equal ranks are not higher than each other.
     */
    public boolean isHigher(@NonNull Rank other) {
        // A smaller number is the higher rank: 1 is higher than 2, and 2 is not higher than 2.
        return priority < other.priority;
    }

    public boolean hasPermission(@NonNull KingdomPermission permission) {
        return permissions.contains(permission);
    }

    public @NonNull String getNode() {
        return node;
    }

    public @NonNull String getName() {
        return name;
    }

    public @NonNull String getColor() {
        return color;
    }

    public @NonNull String getSymbol() {
        return symbol;
    }

    public @NonNull XMaterial getMaterial() {
        return material;
    }

    public int getPriority() {
        return priority;
    }

    public int getMaxClaims() {
        return maxClaims;
    }

    public @NonNull Set<KingdomPermission> getPermissions() {
        return permissions;
    }
}
