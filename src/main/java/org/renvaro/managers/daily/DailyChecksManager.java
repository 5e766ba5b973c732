package org.renvaro.managers.daily;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.data.DataHandler;
import org.renvaro.data.Pair;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.StringUtils;

/**
 * The checks that run once a day at the configured time: with kingdom taxes on, every member pays
 * the kingdom its tax ({@link Kingdom#payTaxes(OfflinePlayer)}) and every kingdom pays its own tax
 * from its bank when it can.
 */
public final class DailyChecksManager {
    /**
     * One day in server ticks at 20 ticks a second: 86,400 s × 20 = 1,728,000.
     */
    private static final long DAY_TICKS = TimeUnit.DAYS.toSeconds(1) * 20L;
    private static BukkitTask task;

    private DailyChecksManager() {
    }

    /**
     * Schedules the daily checks at the next configured time of day, then once a day.
     */
    public static void init(Plugin plugin) {
        // Cancels the earlier timer so that calling this again, as restart does, never leaves two
        // daily timers running.
        if (task != null) task.cancel();
        LocalDateTime now = LocalDateTime.now();
        // Throws a DateTimeParseException if the configured time is not an ISO time such as
        // "06:00".
        LocalDateTime next = now.with(LocalTime.parse(KingdomsConfig.DAILY_CHECKS_TIME.getString()));
        // A time already passed today, or equal to now, runs tomorrow. At 23:00 with "06:00", next
        // is 06:00 tomorrow: 7 h = 25,200 s, so a delay of 504,000 ticks.
        if (!next.isAfter(now)) next = next.plusDays(1);
        long delay = Duration.between(now, next).getSeconds() * 20L;
        task = Bukkit.getScheduler().runTaskTimer(plugin, DailyChecksManager::check, delay, DAY_TICKS);
    }

    /**
     * Runs the daily checks now and schedules the next ones.
     */
    public static void restart(Plugin plugin) {
        // The checks run at once, then init restarts the daily timer from the configured time.
        check();
        init(plugin);
    }

    private static void check() {
        // With kingdom taxes off, nothing at all is charged, members or kingdoms.
        if (!KingdomsConfig.TAX_KINGDOMS_ENABLED.getBoolean()) return;
        for (Kingdom kingdom : DataHandler.get().getKingdomManager().getKingdoms()) {
            for (OfflinePlayer member : kingdom.getPlayerMembers()) {
                Pair<Boolean, Double> paid = kingdom.payTaxes(member);
                Player player = member.getPlayer();
                // Offline members are still charged but get no message. Members charged 0 get none
                // either.
                if (player == null || paid.getValue() == 0) continue;
                (paid.getKey() ? KingdomsLang.TAX_PAID : KingdomsLang.TAX_NOT_ENOUGH_MONEY)
                        .sendMessage(player, "%tax%", StringUtils.toFancyNumber(paid.getValue()));
            }

            double tax = kingdom.calculateTax();
            boolean canPay = kingdom.hasMoney(tax);
            // The bank is only lowered when it holds the whole tax. Online members are told either
            // way.
            if (canPay) kingdom.setBank(kingdom.getBank() - tax);
            for (Player player : kingdom.getOnlineMembers())
                (canPay ? KingdomsLang.TAX_KINGDOM_PAID : KingdomsLang.TAX_KINGDOM_NOT_ENOUGH_MONEY)
                        .sendMessage(player, "%tax%", StringUtils.toFancyNumber(tax));
        }
    }
}
