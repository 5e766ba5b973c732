/*
 * Builds the nation, kingdom, land and player managers, publishes itself as a static instance
 * reachable through get(), and schedules a repeating asynchronous task that logs each manager's
 * size. getDatabase chooses a storage backend from the configured database method, handling only
 * "json", which stores data under the plugin's data folder. Any other method disables the plugin
 * and returns null, so callers get null in that case.
 */
package org.renvaro.data;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.bukkit.scheduler.BukkitRunnable;
import org.renvaro.data.database.KingdomsDatabase;
import org.renvaro.data.database.storages.flatfile.JsonDatabase;
import org.renvaro.data.managers.KingdomManager;
import org.renvaro.data.managers.KingdomPlayerManager;
import org.renvaro.data.managers.LandManager;
import org.renvaro.data.managers.NationManager;
import org.renvaro.main.Kingdoms;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.MessageHandler;
import org.renvaro.utils.StringUtils;

public class DataHandler {
    private static DataHandler instance;

    private final KingdomManager kingdomManager;
    private final NationManager nationManager;
    private final LandManager landManager;
    private final KingdomPlayerManager kingdomPlayerManager;

    public DataHandler(Kingdoms plugin) {
        // The instance is assigned before the managers are built, so get() already returns this
        // object while they are constructed, though its manager fields are still null then.
        instance = this;
        this.nationManager = new NationManager(plugin);
        this.kingdomManager = new KingdomManager(plugin);
        this.landManager = new LandManager(plugin);
        this.kingdomPlayerManager = new KingdomPlayerManager(plugin);

        final long time = DataManager.INTERVAL;
        // Milliseconds to server ticks (20 ticks per second).
        final long interval = TimeUnit.MILLISECONDS.toSeconds(time) * 20L;

        new BukkitRunnable() {
            @Override
            public void run() {
                // The sizes are read each time the task fires, so every log line shows the counts
                // at that moment.
                MessageHandler.sendConsolePluginMessage("&2Auto saving... Checking &6" + nationManager.size() + " &2nations, &6" + kingdomManager.size() + " &2kingdoms, &6" + landManager.size() + " &2lands and &6" + kingdomPlayerManager.size() + " &2players.");
            }
        }.runTaskTimerAsynchronously(plugin, interval, interval);
    }

    public static <T extends DataContainer> KingdomsDatabase<T> getDatabase(Kingdoms plugin, String path, Class<T> clazz) {
        // Lower-casing with Locale.ENGLISH keeps the comparison with "json" independent of the
        // server's default locale.
        final String method = StringUtils.deleteWhitespace(KingdomsConfig.DATABASE_METHOD.getString()).toLowerCase(Locale.ENGLISH);

        if (method.equals("json")) {
            // The path is resolved against the plugin's data folder, so a relative path lands
            // inside it.
            return new JsonDatabase<>(plugin.getDataFolder().toPath().resolve(path), clazz);
        }

        MessageHandler.sendConsolePluginMessage("&4Unknown database &e" + method + "&4. Disabling the plugin...");
        plugin.getServer().getPluginManager().disablePlugin(plugin);
        return null;
    }

    /**
     * This returns null until a DataHandler has been constructed.
     */
    public static DataHandler get() {
        return instance;
    }

    public KingdomManager getKingdomManager() {
        return kingdomManager;
    }

    public NationManager getNationManager() {
        return nationManager;
    }

    public LandManager getLandManager() {
        return landManager;
    }

    public KingdomPlayerManager getKingdomPlayerManager() {
        return kingdomPlayerManager;
    }
}
