// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_16_R3.persistence.CraftPersistentDataContainer.
package org.bukkit.craftbukkit.v1_16_R3.persistence;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataAdapterContext;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/** Primitive values by namespaced key. */
public class CraftPersistentDataContainer implements PersistentDataContainer {
    private static final PersistentDataAdapterContext CONTEXT = CraftPersistentDataContainer::new;

    private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

    @Override
    public <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value) {
        // Whatever toPrimitive gives is stored as it is; CraftBukkit wraps it in an NBT tag and
        // throws IllegalArgumentException for a primitive type it cannot store.
        values.put(key, type.toPrimitive(value, CONTEXT));
    }

    @Override
    public <T, Z> boolean has(NamespacedKey key, PersistentDataType<T, Z> type) {
        Object value = values.get(key);
        return value != null && type.getPrimitiveType().isInstance(value);
    }

    @Override
    public <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> type) {
        Object value = values.get(key);
        if (value == null) return null;
        if (!type.getPrimitiveType().isInstance(value))
            throw new IllegalArgumentException("The found tag instance cannot store " + type.getPrimitiveType().getSimpleName() + " as it is a " + value.getClass().getSimpleName());
        return type.fromPrimitive(type.getPrimitiveType().cast(value), CONTEXT);
    }

    @Override
    public void remove(NamespacedKey key) {
        values.remove(key);
    }

    @Override
    public Set<NamespacedKey> getKeys() {
        return new LinkedHashSet<>(values.keySet());
    }

    @Override
    public PersistentDataAdapterContext getAdapterContext() {
        return CONTEXT;
    }

    /** A deep copy (nested containers and arrays are copied too). */
    public CraftPersistentDataContainer copy() {
        CraftPersistentDataContainer copy = new CraftPersistentDataContainer();
        values.forEach((k, v) -> copy.values.put(k, v instanceof CraftPersistentDataContainer ? ((CraftPersistentDataContainer) v).copy()
                : v instanceof byte[] ? ((byte[]) v).clone() : v instanceof int[] ? ((int[]) v).clone()
                : v instanceof long[] ? ((long[]) v).clone() : v));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CraftPersistentDataContainer)) return false;
        Map<NamespacedKey, Object> other = ((CraftPersistentDataContainer) o).values;
        if (!other.keySet().equals(values.keySet())) return false;
        for (Map.Entry<NamespacedKey, Object> e : values.entrySet())
            if (!Objects.deepEquals(e.getValue(), other.get(e.getKey()))) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        for (Map.Entry<NamespacedKey, Object> e : values.entrySet())
            hash += e.getKey().hashCode() ^ Arrays.deepHashCode(new Object[]{e.getValue()});
        return hash;
    }
}
