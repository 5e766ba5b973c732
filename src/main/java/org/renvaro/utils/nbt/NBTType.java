package org.renvaro.utils.nbt;

import org.bukkit.persistence.PersistentDataType;

/**
 * The type of a tag value, tied to the server's persistent data type that stores it.
 */
public final class NBTType<T> {
    /**
     * Each constant is the only instance of its type. The compounds compare types with ==, and the
     * private constructor keeps other instances out.
     */
    public static final NBTType<String> STRING = new NBTType<>(PersistentDataType.STRING);
    public static final NBTType<Integer> INTEGER = new NBTType<>(PersistentDataType.INTEGER);

    private final PersistentDataType<T, T> persistentDataType;

    private NBTType(PersistentDataType<T, T> persistentDataType) {
        this.persistentDataType = persistentDataType;
    }

    public PersistentDataType<T, T> getPersistentDataType() {
        return persistentDataType;
    }
}
