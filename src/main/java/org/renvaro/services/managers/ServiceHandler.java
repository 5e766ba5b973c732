package org.renvaro.services.managers;

import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.context.ContextCalculator;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.services.placeholders.KingdomsPlaceholder;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

/**
 * The hooks into the other plug-ins that are not a service of their own. Each one is skipped when
 * its plug-in is not on the server.
 * <p>
 * The APIs of PlaceholderAPI, Regionerator and DiscordSRV are not on this build's class path, so
 * their hooks cannot be made: registering them fails when the plug-in is there (the failure is
 * logged and the start goes on), only the plug-in's own placeholders are filled in and chat is not
 * sent to Discord. LuckPerms' API is, and its context and groups are used.
 */
public final class ServiceHandler {
    private static ContextCalculator<Player> luckPermsContext;

    private ServiceHandler() {
    }

    /**
     * Fills in the player's {@link KingdomsPlaceholder}s. PlaceholderAPI's own placeholders would
     * follow; without its hook they stay as they are.
     */
    public static @NonNull String translatePlaceholders(@Nullable OfflinePlayer player, @NonNull String text) {
        return player == null ? text : KingdomsPlaceholder.translatePlaceholders(player, text);
    }

    /**
     * Fills in the first player's placeholders. PlaceholderAPI's relational placeholders between
     * the two would follow; without its hook they stay as they are.
     */
    public static @NonNull String translateRelationalPlaceholders(@NonNull Player one, @Nullable Player two, @NonNull String text) {
        return translatePlaceholders(one, text);
    }

    public static void registerPlaceHolders() {
        if (SoftService.PLACEHOLDERAPI.isAvailable())
            throw new UnsupportedOperationException("PlaceholderAPI is on the server, but this build has no hook for its API");
    }

    public static void registerRegionerator() {
        if (SoftService.REGIONERATOR.isAvailable())
            throw new UnsupportedOperationException("Regionerator is on the server, but this build has no hook for its API");
    }

    /**
     * Gives LuckPerms the context {@code kingdoms:kingdom}, the name of the player's kingdom, so
     * permissions can be set per kingdom.
     */
    public static void registerLuckPermsContext() {
        if (!SoftService.LUCKPERMS.isAvailable()) return;
        luckPermsContext = (player, context) -> {
            Kingdom kingdom = KingdomPlayer.getKingdomPlayer(player).getKingdom();
            if (kingdom != null) context.accept("kingdoms:kingdom", kingdom.getName());
        };
        LuckPermsProvider.get().getContextManager().registerCalculator(luckPermsContext);
    }

    public static void unregisterLuckPermsContext() {
        if (luckPermsContext == null) return;
        LuckPermsProvider.get().getContextManager().unregisterCalculator(luckPermsContext);
        luckPermsContext = null;
    }

    /**
     * The player's primary group in LuckPerms, or {@code default} without it.
     */
    public static @NonNull String getGroup(@NonNull Player player) {
        if (!SoftService.LUCKPERMS.isAvailable()) return "default";
        return LuckPermsProvider.get().getPlayerAdapter(Player.class).getUser(player).getPrimaryGroup();
    }

    /**
     * Sends a global chat message to DiscordSRV's global channel. Without its hook no channel is
     * subscribed, and the message goes nowhere else.
     */
    public static void logGlobalMessage(@NonNull Player player, @NonNull String message) {
    }

    /**
     * Sends a kingdom channel's chat message to DiscordSRV. Without its hook no channel is
     * subscribed, and the message goes nowhere else.
     */
    public static void logPrivateMessage(@NonNull Player player, @NonNull String message) {
    }
}
