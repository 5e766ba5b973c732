package org.renvaro.utils.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.renvaro.main.Kingdoms;

/**
 * A YAML file of the data folder, paired with a file bundled in the plug-in's jar.
 */
public class YamlAdapter {
    protected final Kingdoms plugin = Kingdoms.get();
    protected File file;
    /**
     * Where the bundled file is in the jar, e.g. "languages/en.yml".
     */
    protected String resourcePath;
    protected FileConfiguration config;

    public YamlAdapter(File file, String resourcePath) {
        this.file = file;
        this.resourcePath = resourcePath;
    }

    public FileConfiguration getConfig() {
        return config;
    }

    /**
     * Copies the bundled file to the file.
     *
     * @param replace whether an existing file is overwritten
     * @return false if the jar has no such bundled file
     */
    public boolean saveDefaultConfig(boolean replace) {
        // An existing file counts as success without looking at the jar.
        if (!replace && file.exists()) return true;
        // Read through a class loader, so the path is from the jar root with no leading slash.
        try (InputStream in = YamlAdapter.class.getClassLoader().getResourceAsStream(resourcePath)) {
            if (in == null) return false;
            // The absolute form gives a bare file name a parent folder.
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) parent.mkdirs();
            // Needed when replace is true, or copying over an existing file throws
            // FileAlreadyExistsException.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the file again.
     *
     * @param saveDefault whether the bundled file is copied first when the file is missing
     */
    public void reloadConfig(boolean saveDefault) throws IOException, InvalidConfigurationException {
        // The result is ignored; a missing bundled file still loads the file, or an empty
        // configuration.
        if (saveDefault) saveDefaultConfig(false);
        loadConfig();
    }

    /**
     * Reads the file into a new configuration; a missing file gives an empty one.
     */
    public void loadConfig() throws IOException, InvalidConfigurationException {
        YamlConfiguration yaml = new YamlConfiguration();
        if (file.exists()) yaml.load(file);
        // Assigned only after a successful load, so a parse error keeps the previous
        // configuration.
        config = yaml;
    }

    public void saveConfig() {
        try {
            // loadConfig must have run first; config is null until then.
            config.save(file);
        } catch (IOException e) {
            // Logged only; callers are not told the save failed.
            e.printStackTrace();
        }
    }
}
