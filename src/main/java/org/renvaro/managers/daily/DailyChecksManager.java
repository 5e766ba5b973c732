package org.renvaro.managers.daily;

import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.data.DataHandler;
import org.renvaro.main.config.KingdomsConfig;

/**
 * The checks that run once a day: with kingdom taxes on, every member pays the kingdom its tax
 * ({@link Kingdom#payTaxes(OfflinePlayer)}) and every kingdom that can afford its own tax pays it
 * from its bank.
 */
public final class DailyChecksManager {
    private static final long DAY_TICKS = TimeUnit.DAYS.toSeconds(1) * 20L;
    private static BukkitTask task;

    private DailyChecksManager() {
    }

    /**
     * Runs the daily checks now, then once a day from now on.
     */
    public static void restart(Plugin plugin) {
        if (task != null) task.cancel();
        task = Bukkit.getScheduler().runTaskTimer(plugin, DailyChecksManager::check, 0L, DAY_TICKS);
    }

    private static void check() {
        if (!KingdomsConfig.TAX_KINGDOMS_ENABLED.getBoolean()) return;
        for (Kingdom kingdom : DataHandler.get().getKingdomManager().getKingdoms()) {
            for (OfflinePlayer member : kingdom.getPlayerMembers()) kingdom.payTaxes(member);

            double tax = kingdom.calculateTax();
            if (kingdom.hasMoney(tax)) kingdom.setBank(kingdom.getBank() - tax);
        }
    }
}
