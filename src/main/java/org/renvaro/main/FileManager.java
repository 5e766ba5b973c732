package org.renvaro.main;

import java.io.File;
import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.bukkit.configuration.InvalidConfigurationException;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.LanguageManager;
import org.renvaro.main.locale.MessageHandler;

/**
 * The plug-in's data folder and the settings files in it.
 */
public class FileManager {
    /**
     * Must be the same folder name that GUIConfig reads from.
     */
    private static final String GUIS = "guis";
    private final Kingdoms plugin;

    public FileManager(Kingdoms plugin) {
        this.plugin = plugin;
    }

    public void createDataFolder() {
        File folder = plugin.getDataFolder();
        // mkdirs also creates any missing parent folders.
        if (!folder.exists()) folder.mkdirs();
    }

    /**
     * Writes each bundled settings file that the data folder lacks, then reads them all: config.yml
     * as the plug-in's config, the others as {@link KingdomsConfig.SettingsFile}s.
     */
    public void loadConfig() {
        // Writes config.yml only if it is missing, then reads the file from disk, so edits made
        // there are used.
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        for (KingdomsConfig.SettingsFile file : KingdomsConfig.SettingsFile.getFiles()) {
            try {
                // Each file is loaded on its own, so a broken file does not stop the rest; it
                // keeps its previous config, which is null on a first load.
                file.load(plugin.getDataFolder());
            } catch (IOException | InvalidConfigurationException e) {
                MessageHandler.sendConsolePluginMessage("&4Could not load the settings file &e" + file.getName() + "&8:");
                e.printStackTrace();
            }
        }
    }

    /**
     * Watches the data folder and the GUI folders. When the language file changes on disk the
     * language is loaded again, and when a GUI file changes the GUIs are. The watching thread is
     * a daemon, so it never keeps the server from stopping.
     */
    public void setupWatchService() {
        Path dataFolder = plugin.getDataFolder().toPath();
        Path guis = dataFolder.resolve(GUIS);
        Map<WatchKey, Path> folders = new HashMap<>();
        WatchService watcher;
        try {
            watcher = FileSystems.getDefault().newWatchService();
            // A watch covers only the folder itself, so each GUI folder is registered on its own;
            // folders made later are not watched.
            folders.put(register(watcher, dataFolder), dataFolder);
            if (Files.isDirectory(guis)) {
                try (Stream<Path> walk = Files.walk(guis)) {
                    // The walk includes the guis folder itself.
                    for (Path folder : (Iterable<Path>) walk.filter(Files::isDirectory)::iterator) {
                        folders.put(register(watcher, folder), folder);
                    }
                }
            }
        } catch (IOException e) {
            MessageHandler.sendConsolePluginMessage("&4Could not watch the plugin files for changes&8:");
            e.printStackTrace();
            return;
        }

        Thread thread = new Thread(() -> watch(watcher, folders, guis), "Kingdoms file watcher");
        thread.setDaemon(true);
        thread.start();
    }

    private static WatchKey register(WatchService watcher, Path folder) throws IOException {
        // No delete events: removing a file does not trigger a reload.
        return folder.register(watcher, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY);
    }

    private void watch(WatchService watcher, Map<WatchKey, Path> folders, Path guis) {
        while (true) {
            boolean language = false, gui = false;
            try {
                // Blocks until some watched folder has changes.
                WatchKey key = watcher.take();
                // A file is often written in more than one step, so the changes of a short moment
                // are read together, once the file is whole.
                Thread.sleep(250);
                // Every signalled key is drained in one pass, so a burst of changes loads each
                // kind of file at most once.
                do {
                    Path folder = folders.get(key);
                    for (WatchEvent<?> event : key.pollEvents()) {
                        // An overflow has no file, and its lost changes are not recovered.
                        if (event.kind() == StandardWatchEventKinds.OVERFLOW) continue;
                        Path file = folder.resolve((Path) event.context());
                        String name = file.getFileName().toString();
                        if (!name.endsWith(".yml")) continue;

                        // Compares whole path elements, so any file below the guis folder counts.
                        if (file.startsWith(guis)) gui = true;
                        else if (folder.equals(guis.getParent()) && name.equals(LanguageManager.getLang() + ".yml")) language = true;
                    }
                    // A key that cannot be reset belongs to a folder that is gone, so it is
                    // dropped.
                    if (!key.reset()) folders.remove(key);
                } while ((key = watcher.poll()) != null);
            } catch (InterruptedException | ClosedWatchServiceException e) {
                // An interrupt or a closed watch service ends the thread.
                return;
            }
            // A disabled plug-in's watcher stops, so it writes no file of the plug-in now running.
            if (folders.isEmpty() || !plugin.isEnabled()) return;

            // Both loads run on this watcher thread, not on the server thread.
            if (language) plugin.getLanguageManager().load();
            if (gui) plugin.getGuiConfig().reload();
        }
    }
}
