// Stands in for org.bukkit.configuration.InvalidConfigurationException (Bukkit API 1.16.5).
package org.bukkit.configuration;

/**
 * Thrown when a configuration's text cannot be read as a configuration (bad YAML, not a map).
 */
public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException() {
        super();
    }

    public InvalidConfigurationException(String message) {
        super(message);
    }

    public InvalidConfigurationException(Throwable cause) {
        super(cause);
    }

    public InvalidConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
