package org.renvaro.data;

import org.renvaro.main.Kingdoms;
import org.renvaro.main.locale.MessageHandler;

/**
 * Loads all stored lands and players at start, rather than each the first time it is needed.
 * Kingdoms and nations are always loaded at start by their managers.
 */
public final class StartupCache {
    private StartupCache() {
    }

    public static void init(Kingdoms plugin) {
        DataHandler data = plugin.getDataHandlers();
        data.getLandManager().loadAll();
        data.getKingdomPlayerManager().loadAll();
        MessageHandler.sendConsolePluginMessage("&2Loaded &6" + data.getNationManager().size() + " &2nations, &6" + data.getKingdomManager().size()
                + " &2kingdoms, &6" + data.getLandManager().size() + " &2lands and &6" + data.getKingdomPlayerManager().size() + " &2players.");
    }
}
