package org.renvaro.services.managers;

import java.util.Locale;

import github.scarsz.discordsrv.DiscordSRV;
import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.context.ContextCalculator;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.model.KingdomRelation;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.locale.MessageHandler;
import org.renvaro.services.ServiceRegionerator;
import org.renvaro.services.placeholders.KingdomsPlaceholder;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

/**
 * The hooks into the other plug-ins that are not a service of their own: PlaceholderAPI,
 * Regionerator, LuckPerms and DiscordSRV's chat. Each one is skipped when its plug-in is not on
 * the server.
 */
public final class ServiceHandler {
    /**
     * Kept so the same calculator can be unregistered later.
     */
    private static ContextCalculator<Player> luckPermsContext;

    private ServiceHandler() {
    }

    /**
     * Fills in the player's {@link KingdomsPlaceholder}s, then PlaceholderAPI's when it is there.
     */
    public static @NonNull String translatePlaceholders(@Nullable OfflinePlayer player, @NonNull String text) {
        // Without a player, neither the kingdoms' nor PlaceholderAPI's placeholders are filled in.
        if (player == null) return text;
        text = KingdomsPlaceholder.translatePlaceholders(player, text);
        return SoftService.PLACEHOLDERAPI.isAvailable() ? PlaceholderAPI.setPlaceholders(player, text) : text;
    }

    /**
     * Fills in {@code %kingdoms_relation_name%} and {@code %kingdoms_relation_color%}, the relation
     * of the first player's kingdom with the second's, then the first player's placeholders.
     */
    public static @NonNull String translateRelationalPlaceholders(@NonNull Player one, @Nullable Player two, @NonNull String text) {
        if (two != null) {
            Kingdom kingdom = KingdomPlayer.getKingdomPlayer(one).getKingdom();
            // A first player without a kingdom counts as NEUTRAL with everyone.
            KingdomRelation relation = kingdom == null ? KingdomRelation.NEUTRAL : kingdom.getRelationWith(KingdomPlayer.getKingdomPlayer(two).getKingdom());
            text = MessageHandler.replace(MessageHandler.replace(text, "%kingdoms_relation_name%", relation.getName()),
                    "%kingdoms_relation_color%", relation.getColor());
        }
        // Without a second player, the relation placeholders are left in the text as they are.
        return translatePlaceholders(one, text);
    }

    /**
     * Gives PlaceholderAPI the {@code %kingdoms_<name>%} placeholders.
     */
    public static void registerPlaceHolders() {
        if (!SoftService.PLACEHOLDERAPI.isAvailable()) return;
        new PlaceholderExpansion() {
            @Override
            public String getIdentifier() {
                return "kingdoms";
            }

            @Override
            public String onRequest(OfflinePlayer player, String params) {
                // PlaceholderAPI passes only what follows "kingdoms_", so the whole placeholder is
                // rebuilt, e.g. "bank" becomes "%kingdoms_bank%".
                String placeholder = "%kingdoms_" + params + '%';
                String value = player == null ? placeholder : KingdomsPlaceholder.translatePlaceholders(player, placeholder);
                // An unchanged result means the name is unknown or the player has no kingdom.
                // Returning null lets PlaceholderAPI leave the placeholder as it is.
                return value.equals(placeholder) ? null : value;
            }
        }.register();
    }

    /**
     * Keeps Regionerator from deleting claimed chunks.
     */
    public static void registerRegionerator() {
        if (!SoftService.REGIONERATOR.isAvailable()) return;
        ServiceRegionerator.addHook();
    }

    /**
     * Gives LuckPerms the context {@code kingdoms:kingdom}, the name of the player's kingdom, so
     * permissions can be set per kingdom.
     */
    public static void registerLuckPermsContext() {
        if (!SoftService.LUCKPERMS.isAvailable()) return;
        luckPermsContext = (player, context) -> {
            Kingdom kingdom = KingdomPlayer.getKingdomPlayer(player).getKingdom();
            // A player without a kingdom gets no value, so no per-kingdom permission applies to
            // them.
            if (kingdom != null) context.accept("kingdoms:kingdom", kingdom.getName());
        };
        LuckPermsProvider.get().getContextManager().registerCalculator(luckPermsContext);
    }

    public static void unregisterLuckPermsContext() {
        // Does nothing when the calculator was never registered or was already removed. Resetting
        // the field makes a second call do nothing.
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
     * Sends a global chat message to DiscordSRV's main channel, {@code global}.
     */
    public static void logGlobalMessage(@NonNull Player player, @NonNull String message) {
        // "global" is the one channel that ServiceDiscordSRV lets through.
        DiscordSRV.getPlugin().processChatMessage(player, message, "global", false);
    }

    /**
     * Sends a message of a kingdom's chat channel to DiscordSRV's channel of the same name, for
     * example {@code kingdom}.
     */
    public static void logPrivateMessage(@NonNull Player player, @NonNull String message) {
        // Locale.ENGLISH keeps the lower-casing independent of the server's locale, e.g. KINGDOM
        // always becomes "kingdom".
        String channel = KingdomPlayer.getKingdomPlayer(player).getChatChannel().name().toLowerCase(Locale.ENGLISH);
        DiscordSRV.getPlugin().processChatMessage(player, message, channel, false);
    }
}
