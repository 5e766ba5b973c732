package org.renvaro.constants.player;

import com.google.common.base.Enums;

import java.util.Locale;

import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

/**
 * Turns stored permission names back into permissions.
 */
public final class KingdomPermissionFactory {
    private KingdomPermissionFactory() {
    }

    /**
     * Matches the name case-insensitively; an unknown name gives null.
     */
    public static @Nullable KingdomPermission getPermission(@NonNull String name) {
        // The English locale keeps an "i" from becoming a dotted capital under a Turkish default
        // locale, which would then match no constant.
        return Enums.getIfPresent(DefaultKingdomPermission.class, name.toUpperCase(Locale.ENGLISH)).orNull();
    }
}
