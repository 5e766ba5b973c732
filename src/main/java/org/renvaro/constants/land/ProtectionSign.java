package org.renvaro.constants.land;

import java.util.Map;
import java.util.UUID;

import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;
import org.renvaro.utils.internal.FastUUID;

/**
 * A block protected by a sign: who placed it, an optional password, and the players and kingdoms
 * given access (true) or refused it (false). It is kept in its land under the protected block's
 * location.
 */
public class ProtectionSign {
    private final @NonNull SimpleLocation location;
    private final @NonNull SimpleLocation sign;
    private final @NonNull UUID owner;
    private final @NonNull ProtectionType protectionType;
    private final @Nullable String password;
    private final long since;
    private final @NonNull Map<UUID, Boolean> players;
    private final @NonNull Map<UUID, Boolean> kingdoms;

    public ProtectionSign(@NonNull SimpleLocation location, @NonNull SimpleLocation sign, @NonNull UUID owner, @NonNull ProtectionType protectionType,
                          @Nullable String password, long since, @NonNull Map<UUID, Boolean> players, @NonNull Map<UUID, Boolean> kingdoms) {
        this.location = location;
        this.sign = sign;
        this.owner = owner;
        this.protectionType = protectionType;
        this.password = password;
        this.since = since;
        // The maps are kept as given, not copied, so changes through the caller's maps or through
        // the getters change this sign.
        this.players = players;
        this.kingdoms = kingdoms;
    }

    /**
     * The protected block.
     */
    public @NonNull SimpleLocation getLocation() {
        return location;
    }

    /**
     * The sign that protects the block.
     */
    public @NonNull SimpleLocation getSign() {
        return sign;
    }

    public @NonNull UUID getOwner() {
        return owner;
    }

    public @NonNull ProtectionType getProtectionType() {
        return protectionType;
    }

    /**
     * Only null means no password. An empty string still counts as one.
     */
    public boolean hasPassword() {
        return password != null;
    }

    public @Nullable String getPassword() {
        return password;
    }

    public long getSince() {
        return since;
    }

    public @NonNull Map<UUID, Boolean> getPlayers() {
        return players;
    }

    public @NonNull Map<UUID, Boolean> getKingdoms() {
        return kingdoms;
    }

    /**
     * Built only to detect changes before saving.
     */
    public @NonNull String getCompressedData() {
        // The location is left out because it is the key the sign is stored under in its land. A
        // null password adds nothing, the same as an empty one.
        return FastUUID.toString(owner) + sign + protectionType.ordinal() + (password == null ? "" : password) + since + players + kingdoms;
    }

    public enum ProtectionType {
        PROTECTED
    }
}
