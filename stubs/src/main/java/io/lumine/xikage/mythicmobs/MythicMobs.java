// Stands in for the MythicMobs plug-in's main class: the way to its API helper.
package io.lumine.xikage.mythicmobs;

import io.lumine.xikage.mythicmobs.api.bukkit.BukkitAPIHelper;
import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class MythicMobs extends JavaPlugin {
    private final BukkitAPIHelper apiHelper = new BukkitAPIHelper();

    public static MythicMobs inst() {
        return (MythicMobs) Bukkit.getPluginManager().getPlugin("MythicMobs");
    }

    public BukkitAPIHelper getAPIHelper() {
        return apiHelper;
    }
}
