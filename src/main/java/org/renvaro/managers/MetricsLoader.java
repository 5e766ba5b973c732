package org.renvaro.managers;

import org.renvaro.data.DataHandler;
import org.renvaro.main.Kingdoms;
import org.renvaro.main.locale.MessageHandler;

/**
 * A stand-in for the plug-in's usage statistics. Those are for an outside service: its client
 * (bStats) would send them to its web site, which no run here may reach. So nothing is sent; the
 * console gets the counts once the plug-in has loaded.
 */
public final class MetricsLoader {
    private MetricsLoader() {
    }

    /**
     * Counts are read once, at the call; later changes are not reported.
     */
    public static void init(Kingdoms plugin) {
        DataHandler data = plugin.getDataHandlers();
        MessageHandler.sendConsolePluginMessage("&2Loaded &6" + data.getNationManager().size() + " &2nations, &6"
                + data.getKingdomManager().size() + " &2kingdoms, &6" + data.getLandManager().size() + " &2lands and &6"
                + data.getKingdomPlayerManager().size() + " &2players.");
    }
}
