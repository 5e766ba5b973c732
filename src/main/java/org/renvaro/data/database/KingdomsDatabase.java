package org.renvaro.data.database;

import java.nio.file.Path;
import java.util.List;

import org.renvaro.data.DataContainer;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

public interface KingdomsDatabase<T extends DataContainer> {
    // Load the data from storage to memory
    T load(String key);
    /**
     * Returns null when the data at the path cannot be read or parsed; the key becomes the loaded
     * container's identifier.
     */
    @Nullable T load(@NonNull String key, @NonNull Path path);

    // Save the data from memory to storage
    void save(T dataContainer);

    // Delete data from storage
    void delete(String key);

    // Check if data for a key exists
    boolean hasData(String key);

    /**
     * Lists the stored entries as paths rather than bare keys, so callers strip the extension
     * themselves.
     */
    List<Path> getKeys();
}
