/*
 * Checks en.yml in the data folder. After startup it holds every KingdomsLang default under that
 * entry's path. Edits made while stopped are used after start(), and a deleted entry is written
 * back with its default. A value starting with COMPLEX: is turned into a chat component, and its
 * hover: block becomes a part with hover text and a click command. The second test switches the
 * static LanguageManager field lang to fr by reflection and checks that the edited English text
 * stays in use and in the file.
 */
package org.renvaro.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.renvaro.ServerTest;
import org.renvaro.main.locale.HoverLang;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.main.locale.LanguageManager;

/**
 * en.yml holds every message's default; edits are used after a restart, missing entries come
 * back, COMPLEX: messages become chat components.
 */
class LanguageTest extends ServerTest {

    @Test
    void languageFileIsWrittenEditedAndCompleted() throws IOException {
        File file = new File(dataRoot, "Kingdoms/en.yml");
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        // The enum name is the failure message, so a mismatch names the entry.
        for (KingdomsLang lang : KingdomsLang.values()) assertEquals(lang.getDefaultValue(), yaml.getString(lang.getPath()), lang.name());

        // The file is edited only while stopped, so the next start() reads the changes.
        stop();
        // The hover block has three parts split by semicolons; the assertions below show that
        // "&e%cmd%" becomes the hover part's text with %cmd% replaced, and "/k" its run-command
        // click.
        yaml.set(KingdomsLang.COMMAND_UNKNOWN.getPath(), "COMPLEX:&cNo such command hover:{&e%cmd%;&7See the list;/k}");
        // Setting the path to null removes the entry, so start() must write it back with its
        // default.
        yaml.set(KingdomsLang.PLAYERS_ONLY.getPath(), null);
        yaml.save(file);
        start();
        assertTrue(Files.readString(file.toPath()).contains("players-only: '&cOnly players can use this command.'"));
        assertEquals(KingdomsLang.PLAYERS_ONLY.getDefaultValue(), KingdomsLang.PLAYERS_ONLY.getLang());

        Player alice = server.join("Alice");
        chat(alice, "/k nosuchcommand");
        // %cmd% is replaced by the typed subcommand, and the hover syntax never reaches chat.
        assertTrue(received(alice, "No such command nosuchcommand"));
        assertFalse(received(alice, "hover:"));

        TextComponent message = HoverLang.getComplexMessage(null, KingdomsLang.COMMAND_UNKNOWN.getLang(), "%cmd%", "foo");
        // The first extra part with a hover event is the one built from the hover block; its plain
        // text is "foo", the value given for %cmd%.
        BaseComponent hover = message.getExtra().stream().filter(part -> part.getHoverEvent() != null).findFirst().orElseThrow();
        assertEquals("foo", hover.toPlainText());
        assertEquals(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/k"), hover.getClickEvent());
        assertFalse(message.toPlainText().contains("hover:"));

        // Both the text function and the placeholder pair are applied, turning "&7Hello %name%"
        // into "Hi Bob".
        new HoverLang.ComplexComponent("&7Hello %name%").append(text -> text.replace("Hello", "Hi"), "%name%", "Bob").sendMessage(alice);
        assertTrue(received(alice, "Hi Bob"));
    }

    @Test
    void englishFileIsKeptWhenTheLanguageHasNoFile() throws Exception {
        File file = new File(dataRoot, "Kingdoms/en.yml");
        stop();
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        yaml.set(KingdomsLang.COMMAND_UNKNOWN.getPath(), "&cNo such command: %cmd%");
        yaml.save(file);
        // "lang: fr" in config.yml; the language is read once per class load, and the class stays
        // loaded between the starts of this JVM.
        Field lang = LanguageManager.class.getDeclaredField("lang");
        lang.setAccessible(true);
        // A null target sets the static field, so the next start() uses fr, which has no file
        // here.
        lang.set(null, "fr");
        start();
        // The English file is loaded in its place, so the edited text is used and is not
        // overwritten by the default.
        assertEquals("&cNo such command: %cmd%", KingdomsLang.COMMAND_UNKNOWN.getLang());
        assertTrue(Files.readString(file.toPath()).contains("No such command: %cmd%"));
    }
}
