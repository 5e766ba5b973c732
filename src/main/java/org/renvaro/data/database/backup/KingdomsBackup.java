/*
 * Backs up selected plugin data on a repeating asynchronous timer that the constructor starts.
 * Each run of takeBackup can skip when a backup already exists today, then prunes old backups and
 * zips files. Two overrides decide, per directory and per file, whether it is whitelisted, using
 * names and config toggles read at each call.
 */
package org.renvaro.data.database.backup;

import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.bukkit.scheduler.BukkitRunnable;
import org.renvaro.main.Kingdoms;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.MessageHandler;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public final class KingdomsBackup extends BackupManager {
    /**
     * These table names are read from config once, when the class loads, so later config changes
     * are not seen here.
     */
    private static final String NATIONS = KingdomsConfig.DATABASE_TABLES_NATIONS.getString();
    private static final String KINGDOMS = KingdomsConfig.DATABASE_TABLES_KINGDOMS.getString();
    private static final String LANDS = KingdomsConfig.DATABASE_TABLES_LANDS.getString();
    private static final String PLAYERS = KingdomsConfig.DATABASE_TABLES_PLAYERS.getString();

    // Hard coded :+1:
    private static final String TURRETS = "Turrets";
    private static final String GUIS = "guis";

    public KingdomsBackup(Kingdoms plugin) {
        super(plugin.getDataFolder().toPath().resolve(KingdomsConfig.BACKUPS_FOLDER.getString()), plugin.getDataFolder().toPath());
        // This must be set before autoBackup runs, because the timer's first run has no delay.
        this.useMultiBackups = KingdomsConfig.BACKUPS_IGNORE_TODAYS_BACKUP.getBoolean();
        autoBackup(plugin);
    }

    public void autoBackup(Kingdoms plugin) {

        // With zero initial delay, a backup starts as soon as this object is constructed, and
        // every run is off the main server thread.
        new BukkitRunnable() {
            public void run() {
                takeBackup();
            }
        }.runTaskTimerAsynchronously(plugin, 0L, 1728060L);
    }

    @Override
    public void takeBackup() {
        MessageHandler.sendConsolePluginMessage("&2Taking a backup...");

        // An existing backup from today cancels the run only when multi-backups are off.
        if (!useMultiBackups && hasBackupToday()) {
            MessageHandler.sendConsolePluginMessage("&2You already have a backup for today!");
            return;
        }

        // Old backups are pruned before the new archive is made, using the configured age in days.
        deleteOldBackups(KingdomsConfig.BACKUPS_DELETE_BACKUPS_OLDER_THAN.getInt(), TimeUnit.DAYS);

        // The count message is printed only once the asynchronous zip completes.
        zipFiles().thenAccept(integer -> MessageHandler.sendConsolePluginMessage("&2Backed up &6" + integer + " &2files."));
    }

    @Override
    public boolean isWhitelistedDirectory(@NonNull Path directory) {
        String name = directory.getFileName().toString();

        if (KingdomsConfig.BACKUPS_ENABLED_DATA.getBoolean()) {
            // Data folders must match a configured table name exactly; a name that does not match
            // still falls through to the config check below.
            if (name.equals(NATIONS) || name.equals(KINGDOMS) || name.equals(LANDS) || name.equals(PLAYERS)) {
                return true;
            }
        }

        if (KingdomsConfig.BACKUPS_ENABLED_CONFIGS.getBoolean()) {
            // GUIS is tested as a substring of the whole path, so nested folders such as
            // guis/menus also match, while TURRETS must match the folder name exactly.
            return name.equals(TURRETS) || directory.toString().contains(GUIS);
        }

        return false;
    }

    @Override
    public boolean isWhitelistedFile(@NonNull Path file) {
        String name = file.getFileName().toString();
        // JSON files always qualify; YAML files qualify only when config backups are enabled.
        return name.endsWith(".json") || (KingdomsConfig.BACKUPS_ENABLED_CONFIGS.getBoolean() && name.endsWith(".yml"));
    }
}
