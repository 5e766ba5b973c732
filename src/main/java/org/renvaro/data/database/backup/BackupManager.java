/*
 * Makes zip backups of a source folder and looks after the folder they are kept in. A subclass
 * decides when takeBackup runs and which folders and files count, through the two whitelist checks
 * that zipFiles asks while it walks the tree on a background thread. hasBackupToday reads the date
 * at the start of each name built with NAME. deleteOldBackups prunes by last-modified time. Both
 * act on every entry in the backups folder.
 */
package org.renvaro.data.database.backup;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.renvaro.main.locale.MessageHandler;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * Zips the chosen folders and files of a source folder into a backups folder, one zip per backup,
 * named after the time it was taken ({@code 2021-03-04_18-30-05.zip}).
 */
public abstract class BackupManager {
    /**
     * Its date part is the same yyyy-MM-dd text that LocalDate.toString gives, which is the prefix
     * hasBackupToday matches on.
     */
    private static final DateTimeFormatter NAME = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");
    protected final Path backups;
    protected final Path source;
    /**
     * Whether more than one backup a day is taken.
     */
    protected boolean useMultiBackups;

    protected BackupManager(@NonNull Path backups, @NonNull Path source) {
        this.backups = backups;
        this.source = source;
        // A failure here is only printed, so the manager is still built; later listing or writing
        // in the missing folder then fails with its own IOException.
        try {
            Files.createDirectories(backups);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public abstract void takeBackup();

    /**
     * Whether the folder's files and sub folders are backed up. The source folder itself always is.
     */
    public abstract boolean isWhitelistedDirectory(@NonNull Path directory);

    public abstract boolean isWhitelistedFile(@NonNull Path file);

    public boolean hasBackupToday() {
        String today = LocalDate.now().toString();
        try (Stream<Path> zips = Files.list(backups)) {
            return zips.anyMatch(zip -> zip.getFileName().toString().startsWith(today));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes the backups last changed longer ago than the given time.
     */
    public void deleteOldBackups(int time, @NonNull TimeUnit unit) {
        // The cut-off in epoch millis: with time 7 and TimeUnit.DAYS it lies 604,800,000 ms before
        // now, and each entry last modified before it is deleted.
        long oldest = System.currentTimeMillis() - unit.toMillis(time);
        try (Stream<Path> zips = Files.list(backups)) {
            // A plain loop over the stream, because getLastModifiedTime and delete throw
            // IOException, which a lambda could not pass on; the first failure ends the sweep.
            for (Path zip : (Iterable<Path>) zips::iterator) {
                if (Files.getLastModifiedTime(zip).toMillis() < oldest) Files.delete(zip);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Zips the whitelisted files in the background.
     *
     * @return the number of files backed up.
     */
    public @NonNull CompletableFuture<Integer> zipFiles() {
        return CompletableFuture.supplyAsync(() -> {
            Path zip = backups.resolve(LocalDateTime.now().format(NAME) + ".zip");
            try (OutputStream out = Files.newOutputStream(zip); ZipOutputStream zipper = new ZipOutputStream(out)) {
                // A one-slot array, because the anonymous visitor can only use effectively final
                // locals but still has to count.
                int[] count = {0};
                Files.walkFileTree(source, new SimpleFileVisitor<Path>() {
                    @Override
                    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
                        // The walk begins at the source itself, which is entered whatever the
                        // directory whitelist says.
                        if (dir.equals(source)) return FileVisitResult.CONTINUE;
                        // The backups folder is skipped even when whitelisted, so a backups folder
                        // inside the source never goes into a new zip, including the zip being
                        // written.
                        return !dir.equals(backups) && isWhitelistedDirectory(dir) ? FileVisitResult.CONTINUE : FileVisitResult.SKIP_SUBTREE;
                    }

                    @Override
                    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                        if (!isWhitelistedFile(file)) return FileVisitResult.CONTINUE;
                        // Entry names are relative to the source, with backslash separators turned
                        // into the forward slashes zip entries use, so data\players\a.yml becomes
                        // data/players/a.yml.
                        zipper.putNextEntry(new ZipEntry(source.relativize(file).toString().replace('\\', '/')));
                        Files.copy(file, zipper);
                        zipper.closeEntry();
                        count[0]++;
                        return FileVisitResult.CONTINUE;
                    }
                });
                return count[0];
            } catch (IOException e) {
                MessageHandler.sendConsolePluginMessage("&4Could not take a backup to &e" + zip + "&8:");
                e.printStackTrace();
                // Wrapped so that the future completes exceptionally with the IOException as its
                // cause.
                throw new CompletionException(e);
            }
        });
    }
}
