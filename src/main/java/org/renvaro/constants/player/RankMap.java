package org.renvaro.constants.player;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang.Validate;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

/**
 * The ranks of one kingdom or nation, by node. Priorities are unique and start at 0, the king; the
 * rank with the greatest priority is the member rank that new members get.
 */
public class RankMap {
    private final @NonNull Map<String, Rank> ranks;

    /**
     * @throws IllegalArgumentException if two ranks share a priority or no rank has priority 0
     */
    public RankMap(@NonNull Map<String, Rank> ranks) {
        Objects.requireNonNull(ranks, "Ranks cannot be null");
        // Priorities need not be consecutive: 0, 2 and 5 are accepted.
        Set<Integer> priorities = new HashSet<>(ranks.size());
        for (Rank rank : ranks.values()) {
            Validate.isTrue(priorities.add(rank.getPriority()), "Duplicate rank priority " + rank.getPriority() + " for rank " + rank.getNode());
        }
        Validate.isTrue(priorities.contains(0), "No rank with priority 0 (king) in " + ranks.keySet());
        // Kept, not copied; edits through getRanks must keep these same rules.
        this.ranks = ranks;
    }

    /**
     * Puts the priorities back in order from 0, keeping the ranks' order (ties by node), so the
     * map is accepted by the constructor. For example priorities 1, 1, 3 become 0, 1, 2.
     */
    public static void fixDuplicates(@NonNull Map<String, Rank> ranks) {
        List<Rank> sorted = new ArrayList<>(ranks.values());
        // Breaking ties by node makes the result the same whatever order the map yields its values
        // in.
        sorted.sort(Comparator.comparingInt(Rank::getPriority).thenComparing(Rank::getNode));
        for (int i = 0; i < sorted.size(); i++) {
            Rank rank = sorted.get(i);
            ranks.put(rank.getNode(), rank.withPriority(i));
        }
    }

    public @NonNull Map<String, Rank> getRanks() {
        return ranks;
    }

    public @Nullable Rank get(@NonNull String node) {
        return ranks.get(node);
    }

    public @NonNull Rank getHighestRank() {
        for (Rank rank : ranks.values()) if (rank.isKing()) return rank;
        throw new IllegalStateException("No king rank in " + ranks.keySet());
    }

    public @NonNull Rank getLowestRank() {
        Rank lowest = null;
        // The greatest priority number wins: with 0, 1 and 2 this is the rank at 2.
        for (Rank rank : ranks.values()) if (lowest == null || lowest.isHigher(rank)) lowest = rank;
        return lowest;
    }

    public boolean isMemberRank(@NonNull Rank rank) {
        // Compared by priority, so a renamed copy of the member rank still counts.
        return getLowestRank().getPriority() == rank.getPriority();
    }

    /**
     * The rank right above the given one, or null for the king.
     */
    public @Nullable Rank getHigherRank(@NonNull Rank rank) {
        Rank higher = null;
        for (Rank other : ranks.values()) {
            // Of the ranks above, the nearest has the greatest number: with 0, 2 and 5, above 5 is
            // 2.
            if (other.isHigher(rank) && (higher == null || higher.isHigher(other))) higher = other;
        }
        return higher;
    }

    /**
     * The rank right below the given one, or null for the member rank.
     */
    public @Nullable Rank getLowerRank(@NonNull Rank rank) {
        Rank lower = null;
        for (Rank other : ranks.values()) {
            // Of the ranks below, the nearest has the smallest number: with 0, 2 and 5, below 0 is
            // 2.
            if (rank.isHigher(other) && (lower == null || other.isHigher(lower))) lower = other;
        }
        return lower;
    }

    /**
     * Moves the rank under oldNode to newNode.
     *
     * @throws IllegalArgumentException if there is no rank under oldNode
     */
    public void updateNode(@NonNull String oldNode, @NonNull String newNode) {
        // A rank already under newNode is replaced. Players still holding oldNode fall back to the
        // member rank in KingdomPlayer.getRank.
        Rank rank = ranks.remove(oldNode);
        Validate.notNull(rank, "No rank with node: " + oldNode);
        ranks.put(newNode, rank.withNode(newNode));
    }
}
