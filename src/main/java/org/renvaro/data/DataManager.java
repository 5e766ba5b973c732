package org.renvaro.data;

import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.renvaro.data.database.KingdomsDatabase;
import org.renvaro.data.database.storages.flatfile.JsonDatabase;
import org.renvaro.main.Kingdoms;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

/**
 * Keeps the loaded data of one kind in memory, keyed by what identifies it, and reads and writes
 * it through the database of its table. Data that is not in memory yet is loaded the first time
 * it is asked for. The maps are safe to read from other threads.
 *
 * @param <K> the key; its {@code toString()} is the storage key.
 * @param <T> the data.
 */
public abstract class DataManager<K, T extends DataContainer> {
    /**
     * Milliseconds between two runs of the data handler's auto save task.
     */
    public static final long INTERVAL = TimeUnit.MINUTES.toMillis(30);

    /**
     * ConcurrentHashMap refuses null keys and values, so getData and load throw on null.
     */
    protected final Map<K, T> cache = new ConcurrentHashMap<>();
    protected final KingdomsDatabase<T> database;
    private final Function<String, K> keyParser;

    /**
     * @param table     the folder of this kind of data.
     * @param keyParser reads a key back from its storage key.
     */
    protected DataManager(Kingdoms plugin, String table, Class<T> clazz, Function<String, K> keyParser) {
        this.database = DataHandler.getDatabase(plugin, table, clazz);
        this.keyParser = keyParser;
    }

    public @Nullable T getData(@NonNull K key) {
        T data = cache.get(key);
        if (data != null) return data;

        // A storage miss caches nothing, so the next call for the key reads storage again.
        data = database.load(key.toString());
        if (data == null) return null;
        // Another thread may have loaded it meanwhile; the first one loaded stays.
        T loaded = cache.putIfAbsent(key, data);
        return loaded == null ? data : loaded;
    }

    /**
     * Puts the data in memory under the key; it is saved with the rest.
     */
    public void load(@NonNull K key, @NonNull T data) {
        cache.put(key, data);
    }

    /**
     * Loads every stored entry that is not in memory yet.
     */
    public void loadAll() {
        for (Path path : database.getKeys()) {
            String key = JsonDatabase.removeExtension(path);
            K id = keyParser.apply(key);
            // Entries already in memory are not read again, so their unsaved changes stay.
            if (cache.containsKey(id)) continue;
            T data = database.load(key, path);
            if (data != null) load(id, data);
        }
    }

    /**
     * Removes the data from memory and from storage.
     */
    public void delete(@NonNull K key) {
        // Memory first, then storage; both are needed, or getData would bring the data back from
        // the other.
        cache.remove(key);
        database.delete(key.toString());
    }

    public void saveAll() {
        // Every entry in memory is passed to the database, whether loaded from storage or added
        // through load.
        for (T data : cache.values()) database.save(data);
    }

    public int size() {
        return cache.size();
    }
}
