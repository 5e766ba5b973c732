package org.renvaro.gui;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.renvaro.main.Kingdoms;
import org.renvaro.main.locale.MessageHandler;

/**
 * Holds the GUI files of the {@code guis} folder in the data folder. A GUI is named by its path
 * under that folder without the extension, e.g. {@code guis/structures/extractor.yml} is
 * {@code structures/extractor}. The bundled files are written first, but never over a file that
 * is already there.
 */
public class GUIConfig {
    /**
     * The same name is used for the bundled folder and for the folder in the data folder, so a
     * listed resource name is also its path under the data folder.
     */
    private static final String FOLDER = "guis";
    private final File dataFolder;
    /**
     * Replaced as a whole by {@link #reload()}, which the file watch service calls from its own
     * thread.
     */
    private volatile Map<String, ConfigurationSection> guis = Collections.emptyMap();

    public GUIConfig(Kingdoms plugin) {
        this.dataFolder = plugin.getDataFolder();
        // The defaults are written first, so a first start has files to load.
        saveDefaults();
        reload();
    }

    /**
     * Lists the {@code .yml} files under the directory, as paths relative to root with '/'.
     */
    private static List<String> listFiles(Path root, Path directory) throws IOException {
        List<String> files = new ArrayList<>();
        // A missing folder gives an empty list, so reload then holds no GUIs instead of failing.
        if (!Files.isDirectory(directory)) return files;
        try (Stream<Path> walk = Files.walk(directory)) {
            walk.filter(path -> path.toString().endsWith(".yml"))
                    .forEach(path -> files.add(root.relativize(path).toString().replace(File.separatorChar, '/')));
        }
        return files;
    }

    /**
     * Copies every bundled GUI file that is missing in the data folder. The bundled files are
     * listed from the plug-in's jar, or from its class folder when it runs unpacked.
     */
    private void saveDefaults() {
        try {
            File source = new File(Kingdoms.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            List<String> resources;
            if (source.isDirectory()) {
                // Relative to the class folder, so each name starts with "guis/" like a jar entry
                // and can be given to getResourceAsStream unchanged.
                resources = listFiles(source.toPath(), source.toPath().resolve(FOLDER));
            } else {
                resources = new ArrayList<>();
                try (JarFile jar = new JarFile(source)) {
                    for (JarEntry entry : Collections.list(jar.entries())) {
                        String name = entry.getName();
                        if (name.startsWith(FOLDER + '/') && name.endsWith(".yml")) resources.add(name);
                    }
                }
            }

            for (String resource : resources) {
                File file = new File(dataFolder, resource);
                // A file already there is kept, so edits made on disk survive a restart.
                if (file.exists()) continue;
                // Creates the nested folders, e.g. guis/structures for
                // guis/structures/extractor.yml.
                file.getParentFile().mkdirs();
                try (InputStream in = Kingdoms.class.getClassLoader().getResourceAsStream(resource)) {
                    Files.copy(in, file.toPath());
                }
            }
        } catch (IOException | URISyntaxException e) {
            MessageHandler.sendConsolePluginMessage("&4Could not write the default GUI files&8:");
            e.printStackTrace();
        }
    }

    /**
     * Reads every GUI file of the {@code guis} folder again.
     */
    public void reload() {
        Map<String, ConfigurationSection> loaded = new HashMap<>();
        Path folder = new File(dataFolder, FOLDER).toPath();
        try {
            for (String name : listFiles(folder, folder)) {
                // Drops the extension: "structures/extractor.yml" is stored as
                // "structures/extractor".
                loaded.put(name.substring(0, name.length() - ".yml".length()),
                        YamlConfiguration.loadConfiguration(folder.resolve(name).toFile()));
            }
        } catch (IOException e) {
            MessageHandler.sendConsolePluginMessage("&4Could not read the GUI files&8:");
            e.printStackTrace();
        }
        // Published only once it is full, so a reader on another thread never sees a half-filled
        // map.
        guis = loaded;
        MessageHandler.sendConsolePluginMessage("&2Loaded a total of &6" + loaded.size() + " &2GUIs.");
    }

    /**
     * @param name the GUI's path under the guis folder, without the extension
     * @return the GUI file, or null if there is none by that name
     */
    public ConfigurationSection getGUI(String name) {
        return guis.get(name);
    }
}
