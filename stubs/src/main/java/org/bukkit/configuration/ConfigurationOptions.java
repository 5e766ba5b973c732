// Stands in for org.bukkit.configuration.ConfigurationOptions (Bukkit API 1.16.5).
package org.bukkit.configuration;

/**
 * Options of a {@link Configuration}. With copyDefaults on, the defaults count as set values: they
 * show in getKeys/getValues and are written when the configuration is saved.
 */
public class ConfigurationOptions {
    private final Configuration configuration;
    private boolean copyDefaults = false;

    protected ConfigurationOptions(Configuration configuration) {
        this.configuration = configuration;
    }

    public Configuration configuration() {
        return configuration;
    }

    public boolean copyDefaults() {
        return copyDefaults;
    }

    public ConfigurationOptions copyDefaults(boolean value) {
        this.copyDefaults = value;
        return this;
    }
}
