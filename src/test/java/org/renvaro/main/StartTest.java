/*
 * Starts the plug-in and checks that its data files exist, that /k lists commands by permission
 * for a player and for the console, and that unknown commands and tab completion are answered. It
 * also checks that stopping logs the save.
 */
package org.renvaro.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.renvaro.ServerTest;

/**
 * The plug-in starts on the stand-in server with its files, answers /k, and saves on stop.
 */
class StartTest extends ServerTest {

    @Test
    void startsWithItsFilesAndCommands() {
        File folder = new File(dataRoot, "Kingdoms");
        // The file name is the failure message, so a failure names the missing file.
        for (String file : new String[]{"config.yml", "relations.yml", "invasions.yml", "turrets.yml", "en.yml", "guis/mailbox.yml"})
            assertTrue(new File(folder, file).isFile(), file);

        Player alice = server.join("Alice");
        chat(alice, "/k");
        assertTrue(received(alice, "/k show"));
        // Alice is not op, so the help omits the admin group; the console's help includes it.
        assertFalse(received(alice, "/k admin"), "the admin group needs op");
        console("k");
        assertTrue(printed("/k admin"));

        chat(alice, "/k mail");
        assertTrue(received(alice, "/k mail send"));
        chat(alice, "/k nosuchcommand");
        assertTrue(received(alice, "Unknown command"));

        // "k ma" matches only the mail subcommand.
        assertEquals(List.of("mail"), server.tabComplete(alice, "k ma"));

        restart();
        assertTrue(printed("Saving kingdoms data..."));
    }
}
