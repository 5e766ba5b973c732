// Stand-in for the Bukkit API type org.bukkit.metadata.MetadataValue.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

/** A value a plug-in attached to something under a key. */
public interface MetadataValue {
    Object value();

    Plugin getOwningPlugin();
}
