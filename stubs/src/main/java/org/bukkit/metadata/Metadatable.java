// Stand-in for the Bukkit API type org.bukkit.metadata.Metadatable.
package org.bukkit.metadata;

import java.util.List;

import org.bukkit.plugin.Plugin;

/** Something plug-ins can attach metadata to; each plug-in holds at most one value per key. */
public interface Metadatable {
    void setMetadata(String key, MetadataValue value);

    List<MetadataValue> getMetadata(String key);

    boolean hasMetadata(String key);

    void removeMetadata(String key, Plugin owningPlugin);
}
