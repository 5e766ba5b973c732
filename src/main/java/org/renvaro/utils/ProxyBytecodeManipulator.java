package org.renvaro.utils;

import java.io.Closeable;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * Takes a plug-in out of the running server so a new copy of it can be loaded.
 */
public final class ProxyBytecodeManipulator {
    private ProxyBytecodeManipulator() {
    }

    /**
     * Disables the plug-in through the server's plug-in manager, then closes its class loader so
     * its jar and classes are let go.
     */
    public static void unloadPlugin(@NonNull Plugin plugin) {
        // Disabled first, while its class loader is still open.
        Bukkit.getPluginManager().disablePlugin(plugin);

        ClassLoader loader = plugin.getClass().getClassLoader();
        // Only a Closeable loader can be closed; any other kind is left as it is.
        if (loader instanceof Closeable) {
            try {
                ((Closeable) loader).close();
            } catch (IOException ex) {
                // Logged only; the plug-in stays disabled.
                ex.printStackTrace();
            }
        }
    }
}
