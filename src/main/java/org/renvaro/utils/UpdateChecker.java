/*
 * Asks the SpigotMC legacy update endpoint for the newest published version string, compares it
 * number by number with the version in the plugin description, and reports the result to the
 * console and to permitted players on join. The result is kept in static fields (latestVersion,
 * canUpdate, lastHttpResponseCode) that getVersion and checkForUpdates fill on a background
 * thread. sendUpdates, onJoinNotify, updateText and the download methods only read those fields,
 * so they mean something only after a check has completed. The constructor sets the usual order:
 * check, report, optionally download the jar to the configured path, then register as a join
 * listener. Every network call runs in a CompletableFuture task off the main thread.
 */
package org.renvaro.utils;

import com.google.common.base.Strings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.renvaro.main.Kingdoms;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.main.locale.MessageHandler;

/**
 * Checks for new updates using spigot API v1.
 */
public final class UpdateChecker implements Listener {
    /**
     * The same resource id builds both the version endpoint and the Spiget download URL, so both
     * point at one listing.
     */
    private static final int RESOURCE_ID = 77670;
    private static final String REPO = "https://repo1.maven.org/maven2/com/github/example-dev/kingdoms/";
    private static final String REQUEST = "https://api.spigotmc.org/legacy/update.php?resource=" + RESOURCE_ID;
    private static final String SPIGET = "https://api.spiget.org/v2/resources/" + RESOURCE_ID + "/download/";
    /**
     * These constants are computed once when the class initializes, so the plugin instance, its
     * language prefix and its description must be available the first time this class is touched.
     */
    private static final JavaPlugin PLUGIN = Kingdoms.get();
    private static final String PREFIX = KingdomsLang.PREFIX.parse();
    private static final String CURRENT_VERSION = UpdateChecker.PLUGIN.getDescription().getVersion();
    /**
     * Parsed with a limit of 0, which never equals a list size after an add, so every
     * dot-separated number is kept; the result is null when the description version has no digits
     * or an empty segment.
     */
    private static final List<Integer> CURRENT_VERSION_NUMBERS = cleanVersion(CURRENT_VERSION, 0);
    /**
     * Shared state written by getVersion and checkForUpdates on pool threads and read later by the
     * reporting and download methods; latestVersion stays null and canUpdate stays false until a
     * check succeeds.
     */
    private static int lastHttpResponseCode;
    private static String latestVersion;
    private static boolean canUpdate;

    static {
        // Warns on the console once, at class load, when the running version cannot be parsed,
        // because every later comparison uses CURRENT_VERSION_NUMBERS.
        if (CURRENT_VERSION_NUMBERS == null)
            sendMessages("&4Cannot parse the current version of the plugin&8: &4'&e" + CURRENT_VERSION + "&4'");
    }

    public UpdateChecker() {
        // With checking disabled in the config, the constructor does nothing, not even register
        // the join listener, so onJoinNotify is never called through it.
        if (!PLUGIN.getConfig().getBoolean("updates.check")) return;

        // checkForUpdates absorbs its own failures, so this callback still runs after a failed
        // check; sendUpdates then stays silent because latestVersion is null, and the download
        // starts only when a higher version was found and updates.download is set.
        checkForUpdates().thenAcceptAsync(updated -> {
            sendUpdates();
            if (canUpdate && PLUGIN.getConfig().getBoolean("updates.download"))
                downloadRepositoryToConfiguredPath();
        });

        Bukkit.getPluginManager().registerEvents(this, PLUGIN);
    }

    /**
     * Copies digit characters into versionChars and reads each number from the slice [last, j),
     * skipping every other character. After each dot j moves one extra slot, so the next slice
     * starts empty. Example "1.2-SNAPSHOT": '1' fills slot 0, the dot adds 1 and moves last and j
     * to 2, '2' fills slot 2, the letters are skipped, and the end adds 2, giving [1, 2]. Returns
     * null for a leading dot, two dots in a row, or no digits at all.
     */
    private static List<Integer> cleanVersion(String resourceVersion, int lastVerDigit) {
        int len = resourceVersion.length();
        char[] versionChars = new char[len];
        int j = 0;
        List<Integer> numbers = new ArrayList<>(10);
        int last = 0;

        for (int i = 0; i < len; i++) {
            final char ch = resourceVersion.charAt(i);
            if (ch == '.') {
                // A dot with no digits since the previous dot, or at the very start, makes the
                // whole version unparseable.
                if (last >= j) return null;
                numbers.add(charsToInt(versionChars, last, j));
                // The early return only happens at a dot, so a limit cuts the list right after
                // that many numbers; isHigher uses this to read at most one number more than the
                // current version has.
                if (lastVerDigit == numbers.size()) return numbers;
                last = ++j;
            }
            if (ch >= '0' && ch <= '9') versionChars[j++] = ch;
        }

        // j stays 0 only while nothing has been stored, so this keeps the final number; a trailing
        // dot leaves an empty slice, which charsToInt turns into 0.
        if (j != 0) numbers.add(charsToInt(versionChars, last, j));

        return numbers.isEmpty() ? null : numbers;
    }

    /**
     * Reads chars[first..last) as decimal digits, left to right; an empty range gives 0.
     */
    private static int charsToInt(final char[] chars, final int first, final int last) {
        int value = 0;
        for (int i = first; i < last; i++) {
            value *= 10;
            value += chars[i] - '0';
        }
        return value;
    }

    /**
     * Gets an instance of the current version stored in plugin.yml
     *
     * @return the current version.
     */
    public static String getCurrentVersion() {
        return CURRENT_VERSION;
    }

    public static int getLastHttpResponseCode() {
        return lastHttpResponseCode;
    }

    /**
     * The exceptionally stage prints the trace and yields null, so the returned future always
     * completes normally and callers chained on it always run; canUpdate becomes true only when
     * isHigher finds the fetched version newer.
     */
    public static CompletableFuture<Void> checkForUpdates() {
        return getVersion().thenAcceptAsync(version -> {
            latestVersion = version;
            canUpdate = isHigher(version);
        })
        .exceptionally(e -> {
            e.printStackTrace();
            return null;
        });
    }

    /**
     * Whether the current version is not equal to latest version of the plugin from spigot.
     *
     * @return true if current version is lower than latest, otherwise false.
     */
    public static boolean canUpdate() {
        // Returns what isHigher gave at the last completed check: true only for a strictly higher
        // fetched version, false before any check.
        return canUpdate;
    }

    public static String getLatestVersion() {
        return latestVersion;
    }

    /**
     * Sends console messages regarding plugin update.
     */
    public static void sendUpdates() {
        // Checked again here because sendUpdates is public and can be called apart from the
        // constructor.
        if (!PLUGIN.getConfig().getBoolean("updates.check")) return;

        // When no check has set latestVersion, neither branch applies and nothing is sent.
        Bukkit.getScheduler().runTaskAsynchronously(PLUGIN, () -> {
            if (canUpdate)
                sendMessages(updateText());
            else if (latestVersion != null)
                sendMessages("&2No update found &7- &8(&6v" + CURRENT_VERSION + "&8)");
        });
    }

    /**
     * Notifies new updates on player join.
     *
     * @param e join event.
     */
    @EventHandler
    public static void onJoinNotify(PlayerJoinEvent e) {
        Player player = e.getPlayer();
        // Sends only when the last check found a newer version, the player has the permission
        // named after the plugin plus ".updates", and checking is enabled in the config.
        if (!canUpdate) return;
        if (player.hasPermission(PLUGIN.getName() + ".updates") && PLUGIN.getConfig().getBoolean("updates.check"))
            sendMessages(player, updateText());
    }

    private static void sendMessages(@NotNull String message) {
        sendMessages(Bukkit.getConsoleSender(), message);
    }

    /**
     * Splits on newlines while keeping empty lines, sends each line with the prefix, and starts
     * each line with the colors MessageHandler.getLastColors found at the end of the previous sent
     * line, so a color carries into the next line.
     */
    private static void sendMessages(@NotNull CommandSender sender, @NotNull String message) {
        String latestColor = "";
        String msg;
        for (String msgSplit : StringUtils.splitPreserveAllTokens(message, '\n')) {
            sender.sendMessage(msg = MessageHandler.colorize(PREFIX + latestColor + msgSplit));
            latestColor = MessageHandler.getLastColors(msg);
        }
    }

    /**
     * Gets pre-generated text of update checking.
     *
     * @return pre-generated plugins update text.
     */
    public static String updateText() {
        final StringBuilder builder = new StringBuilder();

        // The '\n' separators make sendMessages send each of these as its own prefixed line.
        builder.append("&8-=-=-=-=-=-=-=-=-=-=-=-=-\n")
                .append("&2There is an update available!\n").append("Current Version&8: &6v")
                .append(CURRENT_VERSION).append("\n").append("&2Latest Version&8: &6v").append(latestVersion)
                .append('\n').append("&8-=-=-=-=-=-=-=-=-=-=-=-=-");

        return builder.toString();
    }

    /**
     * Gets the latest version of the plugin from the SpigotMC API.
     *
     * This method uses {@link CompletableFuture} so you can call it asynchronously.
     *
     * @return latest version on spigot, otherwise returns null if an error occurred.
     */
    @NotNull
    public static CompletableFuture<String> getVersion() {
        // Runs on the common pool and returns the response body as-is, with all its lines joined
        // by single spaces; null means an empty body or an I/O failure.
        return CompletableFuture.supplyAsync(() -> {
            try {
                URL buildVersion = new URL(REQUEST);
                HttpsURLConnection httpsConn = (HttpsURLConnection) buildVersion.openConnection();
                // Connecting and reading each wait at most 2000 ms, so an unreachable endpoint
                // falls into the IOException branch quickly.
                httpsConn.setConnectTimeout(2000);
                httpsConn.setReadTimeout(2000);
                httpsConn.setDoOutput(true);

                sendMessages("&2Checking for updates...");

                // Stored before the body is read, so getLastHttpResponseCode reflects this request
                // even if reading fails afterwards.
                lastHttpResponseCode = httpsConn.getResponseCode();

                // For a non-200 reply the error stream is read instead, so that body becomes the
                // returned string and goes through the same parsing in isHigher.
                try (InputStream httpStream = httpsConn.getResponseCode() == HttpURLConnection.HTTP_OK ?
                        httpsConn.getInputStream() : httpsConn.getErrorStream()) {
                    final String resp;
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(httpStream, StandardCharsets.ISO_8859_1))) {
                        resp = reader.lines().collect(Collectors.joining(" "));
                    }

                    return resp.isEmpty() ? null : resp;
                }

            } catch (IOException e) {
                sendMessages("&cFailed to check for updates&8: &e" + e.getMessage() + " (internet connection problems?)");
                // The stack trace is printed only when the config's debug flag is set; the short
                // console message is always sent.
                if (PLUGIN.getConfig().getBoolean("debug")) e.printStackTrace();
                return null;
            }
        })
        .exceptionally(e -> {
            // Any other exception is printed and turned into a null result, so this future never
            // completes exceptionally.
            e.printStackTrace();
            return null;
        });
    }

    /**
     * Downloads the latest version from Spiget into the plugin folder.
     */
    public static CompletableFuture<Void> downloadUpdate() {
        // Saves to the data folder as "<plugin name>-<latestVersion>.jar", keeping the name's
        // case, unlike getJarName. It copies from position 0 with a Long.MAX_VALUE limit, so the
        // whole stream is written; I/O errors are only printed.
        return CompletableFuture.runAsync(() -> {
            try (ReadableByteChannel in = Channels.newChannel(new URL(SPIGET).openStream());
                 FileOutputStream out = new FileOutputStream(new File(PLUGIN.getDataFolder(), PLUGIN.getName() + '-' + latestVersion + ".jar"))) {

                FileChannel outChannel = out.getChannel();
                outChannel.transferFrom(in, 0, Long.MAX_VALUE);

                out.flush();
                in.close();
                outChannel.close();

                sendMessages("&2Successfully downloaded the plugin. Check the plugin folder.");
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    private static boolean isHigher(@Nullable String version) {
        if (Strings.isNullOrEmpty(version))
            return false;

        if (CURRENT_VERSION.equals(version))
            return false;

        List<Integer> otherVersionNumbers = cleanVersion(version, CURRENT_VERSION_NUMBERS.size() + 1);
        if (otherVersionNumbers == null) {
            sendMessages("&4Received unknown version while checking for updates&8: &4'&e" + version + "&4'");
            return false;
        }

        int longerIndexes = Math.max(CURRENT_VERSION_NUMBERS.size(), otherVersionNumbers.size());
        int shorterIndexes = Math.min(CURRENT_VERSION_NUMBERS.size(), otherVersionNumbers.size());

        // NOT COMPLETELY ACCURATE BUT WHATEVER
        // The idea behind it is to assume that if the other version is longer than the current version, => 1.1 -> 1.1.1
        // it indicates that the other version is a newer/higher version such as 1.1 vs. 1.1.1 or 1.0.1.43
        boolean differentLength = longerIndexes != shorterIndexes;

        for (int i = 0; i < longerIndexes; i++) {
            // Reached only when every shared position matched; the extra numbers are not
            // inspected, only which list has them.
            if (differentLength && i == shorterIndexes)
                return (longerIndexes == otherVersionNumbers.size());

            final int current = CURRENT_VERSION_NUMBERS.get(i);
            final int other = otherVersionNumbers.get(i);

            if (other != current)
                return other > current;
        }

        // Same numbers but different strings, such as "1.2-beta" against "1.2", count as not
        // higher.
        return false;
    }

    public static String getJarName() {
        // Lower-cased with Locale.ENGLISH so the name does not change with the server's default
        // locale, for example the Turkish dotless i.
        return PLUGIN.getName().toLowerCase(Locale.ENGLISH) + '-' + latestVersion + ".jar";
    }

    /**
     * Replaces %version% with the running version and %latest_version% with the fetched one, then
     * resolves the result against the data folder; as with Path.resolve, an absolute configured
     * path replaces the folder. Example: "../update/%latest_version%.jar" with latest 2.0 becomes
     * <dataFolder>/../update/2.0.jar.
     */
    public static Path getDownloadPath() {
        String dir = PLUGIN.getConfig().getString("updates.path");
        if (Strings.isNullOrEmpty(dir)) return null;
        dir = StringUtils.replace(dir, "%version%", CURRENT_VERSION);
        dir = StringUtils.replace(dir, "%latest_version%", latestVersion);
        return PLUGIN.getDataFolder().toPath().resolve(dir);
    }

    public static CompletableFuture<Void> downloadRepositoryToConfiguredPath() {
        final Path location = getDownloadPath();
        // Returns an already scheduled no-op future, so callers can chain without a null check.
        if (location == null) return CompletableFuture.runAsync(() -> {});
        return downloadRepository(location);
    }

    @Nonnull
    public static CompletableFuture<Void> downloadRepository(Path location) {
        return CompletableFuture.runAsync(() -> {
            try (ReadableByteChannel in = Channels.newChannel(new URL(REPO + latestVersion + '/' + getJarName()).openStream())) {
                // Parent folders must exist first, because FileChannel.open with CREATE creates
                // the file but not its directories.
                Files.createDirectories(location.getParent());
                try (FileChannel out = FileChannel.open(location, StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING)) {

                    out.transferFrom(in, 0, Integer.MAX_VALUE);

                    out.close();
                    in.close();
                }
                sendMessages("&2Successfully downloaded the plugin to&8: &6" + location.toAbsolutePath());
            } catch (IOException e) {
                sendMessages("&4Failed to download the plugin&8:");
                // The HTTP stream throws FileNotFoundException for a 404, which is reported here
                // as the version missing from the repository; other errors print a stack trace.
                if (e instanceof FileNotFoundException)
                    sendMessages("&cCannot find the version &e" + latestVersion + " &cin the repository.");
                else
                    e.printStackTrace();
            }
        });
    }
}
