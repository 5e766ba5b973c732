// Stands in for org.bukkit.configuration.ConfigurationSection (Bukkit API 1.16.5).
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A section of a configuration: keys to values, where a value may itself be a section. Paths join
 * keys with '.'. Reads without a default fall back to the root's defaults.
 */
public interface ConfigurationSection {
    /** The keys of this section (relative paths of every sub-key too when deep). */
    Set<String> getKeys(boolean deep);

    /** The keys and values of this section (relative paths of every sub-key too when deep). */
    Map<String, Object> getValues(boolean deep);

    /** Whether the path has a value here or in the defaults. */
    boolean contains(String path);

    /** Whether the path has a value here (defaults count only when the root copies them). */
    boolean isSet(String path);

    String getCurrentPath();

    String getName();

    Configuration getRoot();

    ConfigurationSection getParent();

    Object get(String path);

    Object get(String path, Object def);

    /** Sets the value at the path, creating sections on the way; null removes it. */
    void set(String path, Object value);

    ConfigurationSection createSection(String path);

    String getString(String path);

    String getString(String path, String def);

    int getInt(String path);

    int getInt(String path, int def);

    boolean getBoolean(String path);

    boolean getBoolean(String path, boolean def);

    double getDouble(String path);

    double getDouble(String path, double def);

    long getLong(String path);

    long getLong(String path, long def);

    List<?> getList(String path);

    List<?> getList(String path, List<?> def);

    List<String> getStringList(String path);

    List<Integer> getIntegerList(String path);

    ConfigurationSection getConfigurationSection(String path);

    boolean isConfigurationSection(String path);

    /** The section at this section's path in the root's defaults, or null. */
    ConfigurationSection getDefaultSection();

    /** Sets a default value for the path in the root's defaults. */
    void addDefault(String path, Object value);
}
