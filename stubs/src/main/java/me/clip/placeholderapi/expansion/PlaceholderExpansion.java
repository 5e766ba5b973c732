// Stands in for PlaceholderAPI's expansion type: a plug-in's set of placeholders under one identifier.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.OfflinePlayer;

public abstract class PlaceholderExpansion {
    /** The part of {@code %identifier_params%} before the first underscore. */
    public abstract String getIdentifier();

    /** The value of {@code %identifier_params%} for the player, or null when the expansion does not know it. */
    public abstract String onRequest(OfflinePlayer player, String params);

    public boolean register() {
        return PlaceholderAPI.registerExpansion(this);
    }
}
