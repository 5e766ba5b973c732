// Stand-in for the Bukkit API type org.bukkit.plugin.ServicesManager.
package org.bukkit.plugin;

/** Services that plug-ins provide to each other; the highest priority provider wins. */
public interface ServicesManager {
    <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority);

    void unregisterAll(Plugin plugin);

    /** The provider with the highest priority, or null. */
    <T> T load(Class<T> service);

    /** The registration with the highest priority, or null. */
    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
