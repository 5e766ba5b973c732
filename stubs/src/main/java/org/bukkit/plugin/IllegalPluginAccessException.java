// Stand-in for the Bukkit API type org.bukkit.plugin.IllegalPluginAccessException.
package org.bukkit.plugin;

/** A plug-in used the server in a way it may not (a disabled plug-in scheduling a task, …). */
public class IllegalPluginAccessException extends RuntimeException {
    public IllegalPluginAccessException(String message) {
        super(message);
    }
}
