/*
 * Registers a single Regionerator hook under the plug-in's name that answers, per chunk, whether
 * the chunk is protected: it counts only when a land exists at that world and chunk position and
 * is claimed.
 */
package org.renvaro.services;

import com.github.jikoo.regionerator.Regionerator;
import com.github.jikoo.regionerator.hooks.PluginHook;
import org.bukkit.Bukkit;
import org.bukkit.World;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.location.SimpleChunkLocation;
import org.renvaro.main.Kingdoms;

/**
 * Keeps Regionerator from deleting claimed chunks. Only used when
 * {@link org.renvaro.services.managers.SoftService#REGIONERATOR} is available.
 */
public final class ServiceRegionerator {
    private ServiceRegionerator() {
    }

    public static void addHook() {
        ((Regionerator) Bukkit.getPluginManager().getPlugin("Regionerator")).addHook(new PluginHook(Kingdoms.get().getName()) {
            @Override
            public boolean isChunkProtected(World world, int chunkX, int chunkZ) {
                // A chunk with no land object is reported unprotected, and so is an unclaimed
                // land.
                Land land = Land.getLand(new SimpleChunkLocation(world.getName(), chunkX, chunkZ));
                return land != null && land.isClaimed();
            }
        });
    }
}
