// Stand-in for the Bukkit API type org.bukkit.plugin.java.JavaPluginLoader.
package org.bukkit.plugin.java;

import java.io.File;
import java.net.URL;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/** Creates plug-ins from their description, and enables and disables them. */
public final class JavaPluginLoader {
    static final ThreadLocal<Pending> PENDING = new ThreadLocal<>();

    private final Server server;

    public JavaPluginLoader(Server server) {
        this.server = server;
    }

    /**
     * Creates the description's main class (a JavaPlugin) from the class loader; the plug-in's
     * own files are read relative to resourceBase (the URL of its plugin.yml).
     */
    public JavaPlugin loadPlugin(PluginDescriptionFile description, File dataFolder, URL resourceBase, ClassLoader loader) throws InvalidPluginException {
        Class<? extends JavaPlugin> main;
        try {
            main = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class);
        } catch (ClassNotFoundException ex) {
            throw new InvalidPluginException("Cannot find main class `" + description.getMain() + "'");
        } catch (ClassCastException ex) {
            throw new InvalidPluginException("main class `" + description.getMain() + "' does not extend JavaPlugin");
        }
        PENDING.set(new Pending(server, description, dataFolder, resourceBase));
        try {
            return main.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ex) {
            throw new InvalidPluginException(ex);
        } finally {
            PENDING.remove();
        }
    }

    /** Calls onEnable; what it throws is logged. */
    public void enablePlugin(Plugin plugin) {
        // Unlike Bukkit, which rejects a plug-in that is not a JavaPlugin with
        // IllegalArgumentException and fires PluginEnableEvent after onEnable, this stub fires no
        // event, and a failed cast happens inside the try, so it is only logged.
        if (plugin.isEnabled()) return;
        plugin.getLogger().info("Enabling " + plugin.getDescription().getFullName());
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (Throwable ex) {
            server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", ex);
        }
    }

    /** Calls onDisable; what it throws is logged. */
    public void disablePlugin(Plugin plugin) {
        // Likewise no PluginDisableEvent is fired after onDisable here.
        if (!plugin.isEnabled()) return;
        plugin.getLogger().info("Disabling " + plugin.getDescription().getFullName());
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (Throwable ex) {
            server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", ex);
        }
    }

    static final class Pending {
        final Server server;
        final PluginDescriptionFile description;
        final File dataFolder;
        final URL resourceBase;

        Pending(Server server, PluginDescriptionFile description, File dataFolder, URL resourceBase) {
            this.server = server;
            this.description = description;
            this.dataFolder = dataFolder;
            this.resourceBase = resourceBase;
        }
    }
}
