// Stand-in for the Bukkit API type org.bukkit.persistence.PersistentDataContainer.
package org.bukkit.persistence;

import java.util.Set;

import org.bukkit.NamespacedKey;

/** Values stored under namespaced keys, each through a PersistentDataType. */
public interface PersistentDataContainer {
    <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value);

    /** Whether a value of that type's primitive is stored under the key. */
    <T, Z> boolean has(NamespacedKey key, PersistentDataType<T, Z> type);

    /** The value, or null; a value of another primitive type throws IllegalArgumentException. */
    <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> type);

    void remove(NamespacedKey key);

    Set<NamespacedKey> getKeys();

    PersistentDataAdapterContext getAdapterContext();
}
