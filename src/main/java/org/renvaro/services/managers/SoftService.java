package org.renvaro.services.managers;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.renvaro.main.locale.MessageHandler;

/**
 * The other plug-ins that kingdoms work with when they are on the server.
 */
public enum SoftService {
    VAULT("Vault"),
    PLACEHOLDERAPI("PlaceholderAPI"),
    DISCORDSRV("DiscordSRV"),
    DYNMAP("dynmap"),
    MYTHIC_MOBS("MythicMobs"),
    LUCKPERMS("LuckPerms"),
    REGIONERATOR("Regionerator");

    /**
     * Must match the name the plug-in registers under, case included, e.g. the lowercase "dynmap".
     */
    private final String name;

    SoftService(String name) {
        this.name = name;
    }

    /**
     * Tells the console which of the plug-ins are on the server and which are not.
     */
    public static void reportAvailability() {
        List<String> found = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        // Services are listed in declaration order.
        for (SoftService service : values()) (service.isAvailable() ? found : missing).add(service.name);
        MessageHandler.sendConsolePluginMessage("&2Found services&8: &6" + (found.isEmpty() ? "none" : String.join("&8, &6", found)));
        MessageHandler.sendConsolePluginMessage("&2Services not found&8: &e" + (missing.isEmpty() ? "none" : String.join("&8, &e", missing)));
    }

    /**
     * Whether the plug-in is on the server and enabled.
     */
    public boolean isAvailable() {
        // Checked on every call rather than cached, so a plug-in enabled or disabled later is
        // seen.
        return Bukkit.getPluginManager().isPluginEnabled(name);
    }
}
