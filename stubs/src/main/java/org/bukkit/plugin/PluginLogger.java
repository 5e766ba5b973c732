// Stand-in for the Bukkit API type org.bukkit.plugin.PluginLogger.
package org.bukkit.plugin;

import java.util.logging.LogRecord;
import java.util.logging.Logger;

/** A plug-in's logger: each record goes to the server's log prefixed with "[Name] ". */
public class PluginLogger extends Logger {
    private final String prefix;

    /**
     * The prefix always uses the plug-in's name; Bukkit uses the description's prefix when one is
     * set.
     */
    public PluginLogger(Plugin context) {
        super(context.getClass().getCanonicalName(), null);
        prefix = "[" + context.getDescription().getName() + "] ";
        setParent(context.getServer().getLogger());
        setUseParentHandlers(true);
    }

    @Override
    public void log(LogRecord logRecord) {
        logRecord.setMessage(prefix + logRecord.getMessage());
        super.log(logRecord);
    }
}
