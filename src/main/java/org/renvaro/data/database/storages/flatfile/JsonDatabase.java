/*
 * Stores each DataContainer as one "<key>.json" file in a single folder, written and read with the
 * shared Gson instance using the adapter class as the target type. Loading by key builds the path
 * and hands off to load(key, path), which also restores the key and save metadata on the result.
 * save, delete and hasData use the same key-to-file mapping, and getKeys lists the folder's
 * regular files. I/O failures are printed and swallowed rather than thrown, so callers get null,
 * an empty list or no effect.
 */
package org.renvaro.data.database.storages.flatfile;

import com.google.common.base.Strings;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.renvaro.adapters.KingdomsAdapter;
import org.renvaro.data.DataContainer;
import org.renvaro.data.database.KingdomsDatabase;
import org.renvaro.main.locale.MessageHandler;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

public final class JsonDatabase<T extends DataContainer> implements KingdomsDatabase<T> {
    /**
     * Being static, one value is shared by every instance whatever its type; it only sizes the
     * list in getKeys and grows to the largest file count seen.
     */
    private static int maxKeys = 50;
    protected final Path dbFolder;
    private final Class<T> adapter;

    public JsonDatabase(Path dbFolder, Class<T> adapter) {
        this.dbFolder = dbFolder;
        this.adapter = adapter;

        try {
            // Creates the folder along with any missing parents; a failure is only printed,
            // leaving later reads and writes to fail on their own.
            if (!Files.exists(dbFolder)) Files.createDirectories(dbFolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    protected static boolean verifyJson(String s) {
        // Accepts only names of exactly 41 characters that end in ".json" and contain four
        // hyphens, e.g. a 36-character key with four hyphens plus the 5-character extension.
        return s.length() == 41 && s.toLowerCase(Locale.ENGLISH).endsWith(".json") && StringUtils.countMatches(s, "-") == 4;
    }

    public static String removeExtension(Path path) {
        return removeExtension(path.getFileName().toString());
    }

    public static String removeExtension(String fileName) {
        // Drops the last five characters on the assumption of a ".json" suffix: "abc.json" becomes
        // "abc", and a name shorter than five characters throws StringIndexOutOfBoundsException.
        return fileName.substring(0, fileName.length() - 5);
    }

    @Override
    public void save(T dataContainer) {
        if (dataContainer == null) throw new AssertionError("Cannot save null data");

        String file = dataContainer.getKey() + ".json";
        Path path = dbFolder.resolve(file);

        // The default open options create or truncate the file, so an existing save for the same
        // key is overwritten.
        try (BufferedWriter writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {

            KingdomsAdapter.GSON.toJson(dataContainer, adapter, writer);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public @Nullable T load(@NonNull String key) {
        if (Strings.isNullOrEmpty(key)) throw new AssertionError("Data key cannot be null or empty: " + key);
        Path path = dbFolder.resolve(key + ".json");

        // A missing file returns null without logging.
        return Files.exists(path) ? load(key, path) : null;
    }

    @Override
    public @Nullable T load(@NonNull String key, @NonNull Path path) {
        try (BufferedReader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {

            T data = KingdomsAdapter.GSON.fromJson(reader, adapter);

            // Gson returns null for empty input; such a file is logged with its raw content and
            // deleted, so the next load by that key finds no data.
            if (data == null) {
                MessageHandler.sendConsolePluginMessage("Could not load data for '" + key + "' with adapter " + adapter + " JSON:{" + String.join("", Files.readAllLines(path)) + "} Deleting their data...");
                Files.delete(path);
                return null;
            }

            // The identifier comes from the key passed in, not from the JSON content.
            data.setIdentifier(key);
            data.setSaveMeta();

            return data;

        } catch (IOException | JsonParseException e) {
            // Malformed JSON or a read error leaves the file in place and returns null.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void delete(@NonNull String key) {
        if (Strings.isNullOrEmpty(key)) throw new AssertionError("Cannot delete data with null or empty key: " + key);
        String file = key + ".json";
        Path path = dbFolder.resolve(file);

        try {
            // A missing file is not treated as an error.
            Files.deleteIfExists(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    @Override
    public boolean hasData(@NonNull String key) {
        if (Strings.isNullOrEmpty(key)) throw new AssertionError("Cannot check data for null or empty key: " + key);
        String file = key + ".json";
        // This only checks that the file exists, not that it parses.
        return Files.exists(dbFolder.resolve(file));
    }

    @Override
    public List<Path> getKeys() {
        List<Path> jsons = new ArrayList<>(maxKeys);

        int keys = 0;
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(dbFolder)) {

            // Subfolders are skipped.
            for (Path path : stream) if (Files.isRegularFile(path)) { // just a double check
                jsons.add(path);
                keys++;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a listing error the partial list is discarded and an empty one is returned.
            return new ArrayList<>();
        } finally {
            // This runs on success and failure alike, so a partial count can still raise maxKeys.
            maxKeys = Math.max(keys, maxKeys);
        }

        return jsons;
    }
}
