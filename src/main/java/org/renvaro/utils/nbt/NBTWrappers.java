package org.renvaro.utils.nbt;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;
import org.renvaro.utils.xseries.ReflectionUtils;

/**
 * Tag structures kept by the plug-in itself, convertible to and from the server's own NBT.
 */
public final class NBTWrappers {
    /**
     * The server's type ids of the tags a compound here can hold.
     */
    private static final byte TAG_INT = 3, TAG_STRING = 8, TAG_COMPOUND = 10;

    private NBTWrappers() {
    }

    /**
     * A compound of named values: strings, integers and nested compounds. A value is read back
     * only with the type it was set with.
     */
    public static class NBTTagCompound implements org.renvaro.utils.nbt.NBTTagCompound {
        /**
         * Insertion order is kept, so toNBT writes the keys in the order they were first set.
         */
        private final Map<String, Object> values = new LinkedHashMap<>();
        /**
         * Only string and integer values have an entry here. Nested compounds have none, so has()
         * and get() never report a compound.
         */
        private final Map<String, NBTType<?>> types = new HashMap<>();

        public NBTTagCompound() {
        }

        /**
         * Converts the server's NBT compound.
         */
        public static @NonNull NBTTagCompound fromNBT(@NonNull Object nbt) throws ReflectiveOperationException {
            Class<?> nbtClass = nbt.getClass();
            NBTTagCompound compound = new NBTTagCompound();

            @SuppressWarnings("unchecked")
            Set<String> keys = (Set<String>) nbtClass.getMethod("getKeys").invoke(nbt);
            Method get = nbtClass.getMethod("get", String.class);
            for (String key : keys) {
                Object base = get.invoke(nbt, key);
                // Tags of any other type id are skipped without an error.
                byte type = (byte) base.getClass().getMethod("getTypeId").invoke(base);
                if (type == TAG_STRING)
                    compound.set(key, NBTType.STRING, (String) nbtClass.getMethod("getString", String.class).invoke(nbt, key));
                else if (type == TAG_INT)
                    compound.set(key, NBTType.INTEGER, (Integer) nbtClass.getMethod("getInt", String.class).invoke(nbt, key));
                else if (type == TAG_COMPOUND)
                    compound.values.put(key, fromNBT(nbtClass.getMethod("getCompound", String.class).invoke(nbt, key)));
            }
            return compound;
        }

        /**
         * Builds the server's NBT compound with the same values.
         */
        public @NonNull Object toNBT() throws ReflectiveOperationException {
            Class<?> nbtClass = ReflectionUtils.getNMSClass("NBTTagCompound");
            Object nbt = nbtClass.getConstructor().newInstance();
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof NBTTagCompound) {
                    // A nested compound is converted first, depth first, and set under its key.
                    nbtClass.getMethod("set", String.class, ReflectionUtils.getNMSClass("NBTBase"))
                            .invoke(nbt, entry.getKey(), ((NBTTagCompound) value).toNBT());
                } else if (value instanceof Integer) {
                    nbtClass.getMethod("setInt", String.class, int.class).invoke(nbt, entry.getKey(), value);
                } else {
                    // Only the STRING and INTEGER types exist, so what is neither a compound nor
                    // an Integer here is a String.
                    nbtClass.getMethod("setString", String.class, String.class).invoke(nbt, entry.getKey(), value);
                }
            }
            return nbt;
        }

        /**
         * The nested compound under the key, created empty if there is none.
         */
        public @NonNull NBTTagCompound getCompound(@NonNull String key) {
            Object value = values.get(key);
            if (value instanceof NBTTagCompound) return (NBTTagCompound) value;

            NBTTagCompound compound = new NBTTagCompound();
            // This replaces any string or integer under the key. Dropping its type keeps get()
            // from returning the compound as that type.
            values.put(key, compound);
            types.remove(key);
            return compound;
        }

        @Override
        public <T> void set(String key, NBTType<T> dataType, T value) {
            values.put(key, value);
            // Setting a value over a nested compound replaces the whole compound.
            types.put(key, dataType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> @Nullable T get(String key, NBTType<T> dataType) {
            // A value asked for with a different type gives null, not a ClassCastException.
            return has(key, dataType) ? (T) values.get(key) : null;
        }

        @Override
        public <T> boolean has(String key, NBTType<T> dataType) {
            // A missing key gives null, which equals no type constant, so the result is false.
            return types.get(key) == dataType;
        }

        /**
         * The values by key; nested compounds appear as {@link NBTTagCompound}s.
         */
        @Override
        public Object getContainer() {
            // A read-only view that still shows later changes. The nested compounds inside it can
            // still be changed.
            return Collections.unmodifiableMap(values);
        }
    }
}
