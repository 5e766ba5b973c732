package org.renvaro.services.placeholders;

import java.util.Locale;
import java.util.function.Function;

import com.google.common.base.Enums;
import org.bukkit.OfflinePlayer;
import org.renvaro.constants.kingdom.Group;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * The placeholders {@code %kingdoms_<name>%} of a kingdom or a nation, for example
 * {@code %kingdoms_resource_points%}; a player's are those of their kingdom. The {@code nation_}
 * ones are those of the nation, or of the kingdom's nation. A placeholder that does not apply (a
 * kingdom's lands for a nation) is left empty; without a kingdom, a player's placeholders are left
 * as they are.
 */
public enum KingdomsPlaceholder {
    NAME(Group::getName),
    RESOURCE_POINTS(Group::getResourcePoints),
    BANK(Group::getBank),
    MIGHT(Group::getMight),
    KINGDOM_NAME(kingdom(Kingdom::getName)),
    LANDS(kingdom(kingdom -> kingdom.getLandLocations().size())),
    NATION_NAME(nation(Nation::getName)),
    NATION_RESOURCE_POINTS(nation(Nation::getResourcePoints)),
    NATION_BANK(nation(Nation::getBank)),
    NATION_MIGHT(nation(Nation::getMight));

    private static final String PREFIX = "%kingdoms_";
    /**
     * Returns null when the placeholder does not apply; that null becomes empty text.
     */
    private final Function<Group, Object> translator;

    KingdomsPlaceholder(Function<Group, Object> translator) {
        this.translator = translator;
    }

    private static Function<Group, Object> kingdom(Function<Kingdom, Object> translator) {
        // A nation gives null, so %kingdoms_lands% is empty for a nation.
        return group -> group instanceof Kingdom ? translator.apply((Kingdom) group) : null;
    }

    /**
     * The nation itself, or the kingdom's nation.
     */
    private static Function<Group, Object> nation(Function<Nation, Object> translator) {
        return group -> {
            // The group must be a kingdom or a nation; any other Group fails the cast.
            Nation nation = group instanceof Nation ? (Nation) group : ((Kingdom) group).getNation();
            return nation == null ? null : translator.apply(nation);
        };
    }

    public static @NonNull String translatePlaceholders(@NonNull OfflinePlayer player, @NonNull String text) {
        Kingdom kingdom = KingdomPlayer.getKingdomPlayer(player).getKingdom();
        return kingdom == null ? text : translatePlaceholders(kingdom, text);
    }

    /**
     * Only the placeholders in the text are worked out, each where it stands; unknown ones are
     * left as they are.
     *
     * @param group a kingdom or a nation.
     */
    public static @NonNull String translatePlaceholders(@NonNull Group group, @NonNull String text) {
        // Text without the prefix is returned as the same string.
        int start = text.indexOf(PREFIX);
        if (start == -1) return text;
        StringBuilder builder = new StringBuilder(text.length());
        int copied = 0;

        while (start != -1) {
            // The search starts after the prefix, so "%kingdoms_%" gives an empty name, which
            // matches no constant.
            int end = text.indexOf('%', start + PREFIX.length());
            // With no closing %, the rest of the text is copied as it is.
            if (end == -1) break;
            // Upper-cased, so case does not matter, e.g. "resource_points" finds RESOURCE_POINTS.
            String name = text.substring(start + PREFIX.length(), end).toUpperCase(Locale.ENGLISH);
            // getIfPresent gives null for an unknown name, where valueOf would throw.
            KingdomsPlaceholder placeholder = Enums.getIfPresent(KingdomsPlaceholder.class, name).orNull();
            if (placeholder != null) {
                Object value = placeholder.translator.apply(group);
                builder.append(text, copied, start).append(value == null ? "" : value);
                copied = end + 1;
            }
            // After an unknown name, the search resumes at its closing %, which may open the next
            // one, as in "%kingdoms_x%kingdoms_bank%". After a known one, it resumes past the %,
            // so inserted values are never scanned.
            start = text.indexOf(PREFIX, placeholder == null ? end : copied);
        }
        return builder.append(text, copied, text.length()).toString();
    }
}
