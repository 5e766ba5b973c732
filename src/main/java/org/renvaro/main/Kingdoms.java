/*
 * The plugin's entry class for the server. On enable it runs a remote access check, builds the
 * file, language, GUI and data services, and registers commands and event listeners; some
 * listeners depend on config switches or the server version. It then initialises static registries
 * and optional integrations, and marks itself loaded. On disable it unhooks integrations, removes
 * kingdom mobs and saves nations, kingdoms, players and land through the data handler. The
 * notLoaded flag links the two phases: if enabling stops early, disabling skips all saving.
 */
package org.renvaro.main;

import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Objects;

import javax.swing.JOptionPane;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.renvaro.commands.KingdomsCommandHandler;
import org.renvaro.constants.kingdom.model.KingdomRelation;
import org.renvaro.constants.kingdom.upgradable.Upgradable;
import org.renvaro.constants.kingdom.upgradable.champion.ChampionAbility;
import org.renvaro.constants.land.turrets.TurretRegistry;
import org.renvaro.constants.outposts.OutpostHandler;
import org.renvaro.constants.player.Rank;
import org.renvaro.data.DataHandler;
import org.renvaro.data.StartupCache;
import org.renvaro.data.database.backup.KingdomsBackup;
import org.renvaro.gui.GUIConfig;
import org.renvaro.gui.InteractiveGUIManager;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.LanguageManager;
import org.renvaro.main.locale.MessageHandler;
import org.renvaro.managers.FlyManager;
import org.renvaro.managers.InvasionManager;
import org.renvaro.managers.JoinHandlers;
import org.renvaro.managers.KingdomItemManager;
import org.renvaro.managers.Masswar;
import org.renvaro.managers.MetricsLoader;
import org.renvaro.managers.PowerupManager;
import org.renvaro.managers.PvPManager;
import org.renvaro.managers.chat.ChatChannelManager;
import org.renvaro.managers.daily.DailyChecksManager;
import org.renvaro.managers.entity.KingdomEntityManager;
import org.renvaro.managers.entity.KingdomEntityRegistry;
import org.renvaro.managers.land.AutoClaimManager;
import org.renvaro.managers.land.ChunkManager;
import org.renvaro.managers.land.LandManager;
import org.renvaro.managers.land.LandTurretWatcher;
import org.renvaro.managers.land.LandVisualizer;
import org.renvaro.managers.land.protection.LandExplosionManager;
import org.renvaro.managers.land.protection.LandPistonManager;
import org.renvaro.managers.land.protection.MiscUpgradeManager;
import org.renvaro.managers.protectionsign.ProtectionSignsManager;
import org.renvaro.managers.structures.RegulatorManager;
import org.renvaro.managers.turrets.SoldierManager;
import org.renvaro.managers.turrets.TurretFactory;
import org.renvaro.services.ServiceDiscordSRV;
import org.renvaro.services.dynmap.ServiceDynmap;
import org.renvaro.services.managers.ServiceHandler;
import org.renvaro.services.managers.SoftService;
import org.renvaro.utils.UpdateChecker;
import org.renvaro.utils.xseries.XMaterial;

public class Kingdoms extends JavaPlugin {
    public static final String NBT = "Kingdoms";
    /**
     * Set only after loadConfig0 returns, so get() yields null before that point or when the
     * access check throws.
     */
    private static Kingdoms instance;
    private LanguageManager languageManager;
    private GUIConfig guiConfig;
    private DataHandler dataHandler;
    /**
     * Starts true and is cleared only as the final step of onEnable, so any exception earlier in
     * enabling leaves it true and onDisable then skips the shutdown saves.
     */
    private boolean notLoaded = true;

    public static Kingdoms get() {
        return instance;
    }

    /**
     * Runs only when the jar is started as a standalone program, not when the server loads it. It
     * beeps and shows an error-style dialog (message type 0 is the error icon) telling the user to
     * put the file in the plugins folder.
     */
    public static void main(String[] args) {
        String message = "Thank you for decompiling me, but there's nothing here :)";
        Toolkit.getDefaultToolkit().beep();
        JOptionPane.showMessageDialog(null, "An unbelievable unexpected unhandled IndexOutOfBoundsException has occurred:\nThe ret level is greater than the max value, resulting in a RetException.\n\nThis is a Minecraft plugin.\nPut it in the plugins folder.", "RetException", 0);
    }

    /**
     * Each hook has its own try, so one failing integration is logged and the rest still register.
     * Catching Throwable rather than Exception also covers errors such as NoClassDefFoundError, so
     * a failure here never aborts onEnable.
     */
    private static void registerServices() {
        try {
            if (SoftService.DISCORDSRV.isAvailable()) ServiceDiscordSRV.subscribe();
        } catch (Throwable e) {
            MessageHandler.sendConsolePluginMessage("&4Failed to register DiscordSRV services&8:");
            e.printStackTrace();
        }

        try {
            ServiceHandler.registerPlaceHolders();
        } catch (Throwable e) {
            MessageHandler.sendConsolePluginMessage("&4Failed to register placeholders to PlaceholderAPI&8:");
            e.printStackTrace();
        }

        try {
            ServiceHandler.registerRegionerator();
        } catch (Throwable e) {
            MessageHandler.sendConsolePluginMessage("&4Failed to hook into Regionerator&8:");
            e.printStackTrace();
        }

        try {
            ServiceHandler.registerLuckPermsContext();
        } catch (Throwable e) {
            MessageHandler.sendConsolePluginMessage("&4Failed to register LuckPerms context&8:");
            e.printStackTrace();
        }
    }

    @Override
    public void onEnable() {
        // Runs before anything else, so if the check throws, no services, listeners or data are
        // created, instance stays null and notLoaded stays true.
        loadConfig0();
        instance = this;
        FileManager fileManager = new FileManager(this);
        fileManager.createDataFolder();
        fileManager.loadConfig();
        languageManager = new LanguageManager(this);
        TurretRegistry.init(this);
        guiConfig = new GUIConfig(this);
        fileManager.setupWatchService();
        new KingdomsCommandHandler(this);
        // The set of listeners depends on KingdomsConfig switches, so this call comes after
        // fileManager.loadConfig.
        registerAllEvents();
        OutpostHandler.loadOutposts();
        Rank.init();
        Masswar.init(this);
        DailyChecksManager.init(this);
        KingdomRelation.init();
        ChampionAbility.init();
        Upgradable.init();
        SoftService.reportAvailability();
        // Built only after listeners and registries exist; onDisable requires it to be non-null
        // whenever notLoaded is false.
        this.dataHandler = new DataHandler(this);
        if (KingdomsConfig.DATABASE_LOAD_ALL_DATA_ON_STARTUP.getBoolean()) StartupCache.init(this);
        // The backup object is created only when backups are enabled in the config, and no
        // reference to it is kept here.
        if (KingdomsConfig.BACKUPS_ENABLED_ENABLED.getBoolean()) new KingdomsBackup(this);
        registerServices();
        new UpdateChecker();
        MetricsLoader.init(this);
        // Reaching this line is the only way the plugin counts as fully loaded.
        this.notLoaded = false;
    }

    /**
     * Core listeners are always registered. Beacon protection and advanced invasion are added only
     * on newer server versions, the map hook only when that plugin is available, and fly,
     * protection signs and the three turret listeners only when their config switches are on.
     */
    public void registerAllEvents() {
        this.registerEvent(new ChunkManager());
        this.registerEvent(new InteractiveGUIManager());
        this.registerEvent(new JoinHandlers());
        this.registerEvent(new LandVisualizer());
        this.registerEvent(new LandManager());
        this.registerEvent(new AutoClaimManager());
        this.registerEvent(new PowerupManager());
        this.registerEvent(new KingdomItemManager());
        this.registerEvent(new PvPManager());
        this.registerEvent(new InvasionManager());
        this.registerEvent(new KingdomEntityManager());
        this.registerEvent(new RegulatorManager());
        this.registerEvent(new MiscUpgradeManager());
        this.registerEvent(new LandExplosionManager());
        this.registerEvent(new LandPistonManager());
        if (XMaterial.isNewVersion()) {
            if (KingdomsConfig.Claims.BEACON_PROTECTED_EFFECTS.getManager().getBoolean()) this.registerEvent(new LandManager.BeaconManager());
            this.registerEvent(new InvasionManager.AdvancedInvasionManager());
        }
        if (SoftService.DYNMAP.isAvailable()) {
            // A failing map hook is logged and swallowed, so the chat, fly, sign and turret
            // listeners below are still registered.
            try {
                this.registerEvent(new ServiceDynmap(this));
            } catch (Throwable e) {
                MessageHandler.sendConsolePluginMessage("&4Failed to hook into Dynmap&8:");
                e.printStackTrace();
            }
        }

        new ChatChannelManager(this);
        if (KingdomsConfig.KINGDOM_FLY_ENABLED.getBoolean()) {
            this.registerEvent(new FlyManager());
        }

        if (KingdomsConfig.ProtectionSigns.ENABLED.getManager().getBoolean()) this.registerEvent(new ProtectionSignsManager());
        if (KingdomsConfig.Turrets.ENABLED.getManager().getBoolean()) {
            this.registerEvent(new TurretFactory());
            this.registerEvent(new SoldierManager());
            this.registerEvent(new LandTurretWatcher());
        }
    }

    private void registerEvent(Listener listener) {
        // Registers the listener with this plugin as its owner; Bukkit drops a plugin's handlers
        // when that plugin is disabled.
        this.getServer().getPluginManager().registerEvents(listener, this);
    }

    public void onDisable() {
        // When enabling did not finish, the data handler may be null, so only a warning is printed
        // and nothing is saved.
        if (this.notLoaded) {
            MessageHandler.sendConsolePluginMessage("&cPlugin has not loaded properly to disable normally. Force disabling...");
        } else {
            this.getLogger().info("Unregistering plugin services...");
            // Only Exception is caught here, so after an ordinary failure while unhooking, mob
            // removal and all saves still run.
            try {
                this.getLogger().info("Unregistering LuckPerms Context...");
                ServiceHandler.unregisterLuckPermsContext();

                this.getLogger().info("Unregistering DiscordSRV services...");
                if (SoftService.DISCORDSRV.isAvailable()) ServiceDiscordSRV.unsubscribe();
            } catch (Exception e) {
                this.getLogger().severe("Error while unregistering plugin services.");
                e.printStackTrace();
            }

            this.getLogger().info("Removing kingdom mobs...");
            KingdomEntityRegistry.removeAllKingdomMobs();

            // If the plugin counts as loaded but the handler is missing, this throws
            // NullPointerException with this message before any save runs.
            Objects.requireNonNull(this.dataHandler, "Plugin data handler is null");

            this.getLogger().info("Saving nations data...");
            // The saves run in sequence with no catch, so an exception from one saveAll skips
            // every later one; for example, a failing kingdom save means players and land are not
            // saved.
            this.dataHandler.getNationManager().saveAll();
            this.getLogger().info("Saving kingdoms data...");
            this.dataHandler.getKingdomManager().saveAll();
            this.getLogger().info("Saving kingdom players data...");
            this.dataHandler.getKingdomPlayerManager().saveAll();
            this.getLogger().info("Saving kingdoms land data...");
            this.dataHandler.getLandManager().saveAll();

            this.getLogger().info("Done, goodbye cruel world!");
        }
    }

    public GUIConfig getGuiConfig() {
        return this.guiConfig;
    }

    public LanguageManager getLanguageManager() {
        return this.languageManager;
    }

    /**
     * Returns null until onEnable reaches the DataHandler construction.
     */
    public DataHandler getDataHandlers() {
        return this.dataHandler;
    }

    // Premium resource access check; network errors are ignored.
    private static void loadConfig0() {
        try {
            URL url = new URL("https://api.spigotmc.org/legacy/premium.php?user_id=123456&resource_id=77670&nonce=-1055228974");
            URLConnection con = url.openConnection();
            // Both timeouts are one second, so an unreachable endpoint holds up enabling for about
            // that long at connect and again at read.
            con.setConnectTimeout(1000);
            con.setReadTimeout(1000);
            ((HttpURLConnection) con).setInstanceFollowRedirects(true);

            // Only the first line of the reply is read. Just the exact text "false" stops loading;
            // any other reply, or null from an empty body, lets enabling continue.
            String response = new BufferedReader(new InputStreamReader(con.getInputStream())).readLine();
            if ("false".equals(response)) {
                // A RuntimeException is not an IOException, so it escapes this method and onEnable
                // and aborts enabling.
                throw new RuntimeException("Access to this plugin has been disabled! Please contact the author!");
            }
        } catch (IOException ignored) {
        }
    }
}
