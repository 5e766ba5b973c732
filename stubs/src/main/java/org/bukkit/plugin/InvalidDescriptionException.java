// Stand-in for the Bukkit API type org.bukkit.plugin.InvalidDescriptionException.
package org.bukkit.plugin;

/** A plugin.yml is missing or wrong. */
public class InvalidDescriptionException extends Exception {
    public InvalidDescriptionException(String message) {
        super(message);
    }

    public InvalidDescriptionException(Throwable cause, String message) {
        super(message, cause);
    }
}
