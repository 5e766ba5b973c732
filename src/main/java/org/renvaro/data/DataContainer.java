package org.renvaro.data;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

/**
 * Something that is stored under a key: a kingdom, a nation, a player or a land. Its identifier
 * comes from the storage key when it is loaded and can be set only once.
 * <p>
 * The compressed data is a short text of every stored field, from which {@link DataComparator}
 * takes a digest; the digest of the data as it was loaded is kept as the save meta.
 */
public abstract class DataContainer {
    /**
     * Not final: KingdomPlayer's stored-data constructor replaces it.
     */
    protected @NonNull Map<String, KingdomMetadata> metadata = new HashMap<>();
    private transient boolean locked;
    private transient byte[] saveMeta;

    public static @NonNull String compressUUID(@Nullable UUID id) {
        // Null gives empty text here and in compressString, so null and "" look the same to the
        // digest.
        return id == null ? "" : id.toString();
    }

    public static @NonNull String compressString(@Nullable String str) {
        return str == null ? "" : str;
    }

    public static @NonNull String compressBoolean(boolean bool) {
        return bool ? "1" : "0";
    }

    public static @NonNull String compressColor(@Nullable Color color) {
        // getRGB includes the alpha, so colours differing only in transparency give different
        // text.
        return color == null ? "" : Integer.toString(color.getRGB());
    }

    public static <T> @NonNull String compressCollection(@NonNull Collection<T> collection, @NonNull Function<T, ?> compressor) {
        StringBuilder builder = new StringBuilder(collection.size() * 8);
        // A comma follows every element: nothing gives "", and a, b, c give "a,b,c,".
        for (T element : collection) builder.append(compressor.apply(element)).append(',');
        return builder.toString();
    }

    /**
     * @param size the number of entries, to size the text.
     */
    public static <K, V> @NonNull String compressMap(@NonNull Map<K, V> map, int size, @NonNull Function<K, ?> key, @NonNull Function<V, ?> value) {
        // size only presizes the builder at 16 characters an entry; the entries written come from
        // the map itself.
        StringBuilder builder = new StringBuilder(size * 16);
        for (Map.Entry<K, V> entry : map.entrySet())
            builder.append(key.apply(entry.getKey())).append('=').append(value.apply(entry.getValue())).append(',');
        return builder.toString();
    }

    public static @NonNull String compressInventory(@NonNull Inventory inventory) {
        // Empty slots are null in the contents and become empty text, so slot positions stay in
        // the text.
        return compressCollection(Arrays.asList(inventory.getContents()), (ItemStack item) -> item == null ? "" : item.toString());
    }

    public @NonNull String compressMetadata() {
        return compressMap(metadata, metadata.size(), Function.identity(), KingdomMetadata::getValue);
    }

    /**
     * The storage key: the file name of the stored data.
     */
    public abstract @NonNull String getKey();

    public abstract @NonNull String getCompressedData();

    /**
     * Sets what the key of stored data identifies (an id or a chunk), once.
     */
    public abstract void setIdentifier(@NonNull String identifier);

    protected boolean isLocked() {
        return locked;
    }

    protected void lock() {
        // There is no unlock: a locked object stays locked.
        locked = true;
    }

    /**
     * Keeps the digest of the data as it is now, that is as it was loaded.
     */
    public void setSaveMeta() {
        // Call once the loaded fields are all set; the digest covers only what getCompressedData
        // returns at that moment.
        saveMeta = DataComparator.toMD5(this);
    }

    public @NonNull Map<String, KingdomMetadata> getMetadata() {
        return metadata;
    }
}
