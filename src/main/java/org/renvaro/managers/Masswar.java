package org.renvaro.managers;

import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.TimeFormatter;

/**
 * The mass war, started and ended by admins. While it runs, every online player sees a boss bar
 * with the time left; it ends by itself when the configured time is over (never, if the time is
 * 0).
 */
public final class Masswar {
    /**
     * The boss bar of the running mass war, null when none runs. Players who join are added to it.
     */
    public static BossBar progress;
    /**
     * Null when no mass war runs or the time limit is 0.
     */
    private static BukkitTask task;

    private Masswar() {
    }

    /**
     * Clears a mass war left over from an earlier enable of the plug-in.
     */
    public static void init(Plugin plugin) {
        if (isRunning()) stop(plugin);
    }

    public static boolean isRunning() {
        return progress != null;
    }

    public static void start(Plugin plugin) {
        Long time = KingdomsConfig.MASSWAR_TIME.getTimeMillis(TimeUnit.MINUTES);
        // A missing time counts as 0, a war with no end.
        long limit = time == null ? 0 : time;

        progress = Bukkit.createBossBar(KingdomsLang.MASSWAR_BOSSBAR.parse("%time%", new TimeFormatter(limit).format()), BarColor.RED, BarStyle.SOLID);
        for (Player player : Bukkit.getOnlinePlayers()) {
            progress.addPlayer(player);
            KingdomsLang.MASSWAR_STARTED.sendMessage(player, "%time%", new TimeFormatter(limit).format());
        }
        KingdomsLang.MASSWAR_STARTED.sendConsoleMessage("%time%", new TimeFormatter(limit).format());
        // With no limit the bar stays full and only stop ends the war.
        if (limit <= 0) return;

        task = new BukkitRunnable() {
            private long left = limit;

            @Override
            public void run() {
                // The task runs every 20 ticks, about once a second, so 1000 ms go each run; with
                // 5 minutes (300000 ms), 60 runs leave 240000 ms.
                left -= 1000;
                if (left <= 0) {
                    stop(plugin);
                    return;
                }
                // Here 0 < left < limit, so the value stays between 0 and 1; 240000 of 300000
                // gives 0.8.
                progress.setProgress((double) left / limit);
                progress.setTitle(KingdomsLang.MASSWAR_BOSSBAR.parse("%time%", new TimeFormatter(left).format()));
            }
        }.runTaskTimer(plugin, 20L, 20L);
    }

    /**
     * Only call while a war runs, as progress is read without a null check.
     */
    public static void stop(Plugin plugin) {
        if (task != null) {
            task.cancel();
            task = null;
        }
        progress.removeAll();
        // Cleared so isRunning reports false and later joins are not added.
        progress = null;
        for (Player player : Bukkit.getOnlinePlayers()) KingdomsLang.MASSWAR_ENDED.sendMessage(player);
        KingdomsLang.MASSWAR_ENDED.sendConsoleMessage();
    }
}
