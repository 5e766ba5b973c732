// Stand-in for the Bukkit API type org.bukkit.plugin.InvalidPluginException.
package org.bukkit.plugin;

/** A plug-in's main class cannot be loaded. */
public class InvalidPluginException extends Exception {
    public InvalidPluginException(String message) {
        super(message);
    }

    public InvalidPluginException(Throwable cause) {
        super(cause);
    }
}
