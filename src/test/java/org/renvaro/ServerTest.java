package org.renvaro;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandinServer;

/**
 * Starts the plug-in on the stand-in server, in a fresh data folder, for each test.
 */
public abstract class ServerTest {
    @TempDir
    protected File dataRoot;
    protected StandinServer server;
    /** Every line the server printed: "[NAME] text" and "[console] text". */
    protected final List<String> output = new CopyOnWriteArrayList<>();

    @BeforeEach
    protected void start() {
        server = new StandinServer(dataRoot, output::add);
        server.loadPlugins();
        server.enablePlugins();
    }

    @AfterEach
    protected void stop() {
        // The server is null when start threw before assigning it, or after an earlier stop. Then
        // only the backup count is waited on.
        if (server != null) server.disablePlugins();
        server = null;
        // A backup that the plug-in's background task has begun ends before the data folder goes.
        await(() -> count("Taking a backup") == count("Backed up") + count("already have a backup") + count("Could not take a backup"));
    }

    private long count(String text) {
        return output.stream().filter(line -> line.contains(text)).count();
    }

    /** Stops the server (the plug-in saves) and starts a new one on the same data folder. */
    protected void restart() {
        stop();
        start();
    }

    /** The player types the line in chat: a command if it starts with "/". */
    protected void chat(Player player, String line) {
        server.chat(player, line);
    }

    protected void console(String command) {
        server.dispatchCommand(server.getConsoleSender(), command);
    }

    /** Whether the player has received a line containing the text. */
    protected boolean received(Player player, String text) {
        return server.received(player).stream().anyMatch(line -> line.contains(text));
    }

    /** Replaces texts in a settings file of the plug-in (pairs of old and new), then restarts so it is read. */
    protected void edit(String file, String... edits) throws IOException {
        Path path = new File(dataRoot, "Kingdoms/" + file).toPath();
        String text = Files.readString(path);
        for (int i = 0; i < edits.length; i += 2) {
            // Edits come in pairs. A missing old text fails here, so a changed default file cannot
            // turn an edit into a silent no-op.
            if (!text.contains(edits[i])) throw new IllegalArgumentException(file + " has no " + edits[i]);
            // This replaces every occurrence, not just the first.
            text = text.replace(edits[i], edits[i + 1]);
        }
        Files.writeString(path, text);
        restart();
    }

    /** Whether the console printed a line containing the text. */
    protected boolean printed(String text) {
        // Only console lines count. The same text sent to a player does not.
        return output.stream().anyMatch(line -> line.startsWith("[console]") && line.contains(text));
    }

    /** Waits, five seconds at most, until the condition holds: the plug-in does some work on other threads. */
    protected static void await(BooleanSupplier done) {
        // 250 tries of 20 ms each make the five seconds.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the test runner.
                Thread.currentThread().interrupt();
            }
        }
        // Checked once more, so a condition that came true during the last sleep still passes.
        assertTrue(done.getAsBoolean());
    }
}
