// Stands in for the Regionerator plug-in: it deletes unvisited chunks except those a hook protects.
package com.github.jikoo.regionerator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.github.jikoo.regionerator.hooks.PluginHook;
import org.bukkit.plugin.java.JavaPlugin;

public class Regionerator extends JavaPlugin {
    private final List<PluginHook> hooks = new CopyOnWriteArrayList<>();

    /**
     * Hooks are only kept. This stub never deletes chunks, unlike Regionerator.
     */
    public void addHook(PluginHook hook) {
        hooks.add(hook);
    }
}
