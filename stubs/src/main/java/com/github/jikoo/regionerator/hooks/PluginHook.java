// Stands in for Regionerator's hook type: another plug-in tells it which chunks must not be deleted.
package com.github.jikoo.regionerator.hooks;

import org.bukkit.World;

public abstract class PluginHook {
    private final String pluginName;

    public PluginHook(String pluginName) {
        this.pluginName = pluginName;
    }

    public abstract boolean isChunkProtected(World world, int chunkX, int chunkZ);
}
