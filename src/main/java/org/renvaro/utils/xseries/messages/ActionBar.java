package org.renvaro.utils.xseries.messages;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * Messages shown above the player's hot bar.
 */
public final class ActionBar {
    /**
     * The game shows an action bar for about three seconds; it is sent again this often (in ticks)
     * to keep it up longer.
     */
    private static final long RESEND = 40L;

    private ActionBar() {
    }

    /**
     * Shows the message in the player's action bar at once, and sends it again every two seconds
     * while {@code duration} ticks have not passed and the player is online.
     */
    public static void sendActionBar(@NonNull Plugin plugin, @NonNull Player player, @NonNull String message, long duration) {
        new BukkitRunnable() {
            long shown = 0;

            @Override
            public void run() {
                // A player who left ends the task at the next resend instead of when the duration
                // runs out.
                if (!player.isOnline()) {
                    cancel();
                    return;
                }
                player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message));
                // Counts in whole resends: with a duration of 100 it is sent at ticks 0, 40 and
                // 80, then stops. A duration of 0 or less still sends it once.
                shown += RESEND;
                if (shown >= duration) cancel();
            }
        }.runTaskTimer(plugin, 0L, RESEND);
    }
}
