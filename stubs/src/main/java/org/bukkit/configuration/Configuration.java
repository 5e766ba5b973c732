// Stands in for org.bukkit.configuration.Configuration (Bukkit API 1.16.5).
package org.bukkit.configuration;

/**
 * The root section of a configuration tree, with a second configuration of defaults that reads fall
 * back to.
 */
public interface Configuration extends ConfigurationSection {
    void setDefaults(Configuration defaults);

    Configuration getDefaults();

    ConfigurationOptions options();
}
