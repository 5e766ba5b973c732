package org.renvaro.main;

/**
 * Writes to the plug-in's log.
 */
public final class KLogger {
    private KLogger() {}

    public static void warn(String message) {
        // Goes to the plug-in's own logger, so each line carries the plug-in's name.
        Kingdoms.get().getLogger().warning(message);
    }
}
