package org.renvaro.main.locale;

import java.io.File;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.InvalidConfigurationException;
import org.renvaro.main.KLogger;
import org.renvaro.main.Kingdoms;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.services.managers.ServiceHandler;
import org.renvaro.utils.StringUtils;
import org.renvaro.utils.config.YamlAdapter;
import org.renvaro.utils.xseries.XMaterial;

/**
 * Class to handle and to obtain messages from the language file
 *
 */
public class LanguageManager extends YamlAdapter {
    /**
     * Cached once so each loop does not copy values().
     */
    private static final KingdomsLang[] ENTRIES = KingdomsLang.values();
    /**
     * Static and shared by every instance. Filled only by load, so getMessage returns null for any
     * entry not yet loaded.
     */
    private static final Map<KingdomsLang, String> LANGS = new EnumMap<>(KingdomsLang.class);
    /**
     * Read once when the class loads. load resets it to "en" when falling back.
     */
    private static String lang = StringUtils.toLatinLowerCase(KingdomsConfig.LANG.getString());

    public LanguageManager(Kingdoms plugin) {
        // The file in the data folder is paired with the bundled resource of the same language.
        super(new File(plugin.getDataFolder(), lang + ".yml"), "languages/" + lang + ".yml");
        load();
    }

    public static String getLang() {
        return lang;
    }

    public static String getMessage(KingdomsLang msg) {
        return LANGS.get(msg);
    }

    /**
     * Builds a message from the specified raw message
     * Replaces message with PlaceholderAPI support
     * and colorizes it
     *
     * @param msg the message to build
     * @return the built message
     */
    public static String buildMessage(String msg, OfflinePlayer player, Object... args) {
        return MessageHandler.colorize(buildColorlessMessage(msg, player, args));
    }


    /**
     * Builds a message like {@link #buildMessage(String, OfflinePlayer, Object...)}
     * but without colorizing it
     */
    public static String buildColorlessMessage(String msg, OfflinePlayer player, Object... args) {
        String newMsg = MessageHandler.replaceVariables(msg,args);
        return player == null ? newMsg : ServiceHandler.translatePlaceholders(player, newMsg);
    }

    public boolean isSet(String path) {
        return (XMaterial.isNewVersion() ? getConfig().isSet(path) : getConfig().contains(path));
    }

    /**
     * Loads the config
     */
    public void load() {
        // Order matters: an existing file wins; "en" with no file gets defaults written. Another
        // language is first extracted from the bundled resources, and only if that fails does it
        // fall back to en.yml.
        if (file.exists()) {
            setCustom();
        }else if (lang.equals("en")) setDefaults();
        else if (saveDefaultConfig(false)) setCustom();
        else {
            file = new File(plugin.getDataFolder(), "en.yml");
            resourcePath = "languages/en.yml";
            try {
                loadConfig();
            } catch (IOException | InvalidConfigurationException e) {
                e.printStackTrace();
            }
            // An existing en.yml is read like any language file; only a missing one gets the defaults.
            if (file.exists()) setCustom();
            else setDefaults();
            MessageHandler.sendConsolePluginMessage("&4Could not find language file&8: &e" + lang);
            MessageHandler.sendConsolePluginMessage("&4Using the default &een &4language...");
            lang = "en";
        }


        // Counts enum entries, not entries found in the file.
        MessageHandler.sendConsolePluginMessage("&2Loaded a total of &6" + ENTRIES.length + " &2language statements.");
    }

    private void setCustom() {
        try {
            reloadConfig(false);
            addEntries();
        } catch (IOException | InvalidConfigurationException e) {
            MessageHandler.sendConsolePluginMessage("&4Error while attempting to reload the language file&8:");
            e.printStackTrace();
        }
    }

    private void setDefaults() {
        try {
            loadConfig();
        } catch (IOException | InvalidConfigurationException e) {
            e.printStackTrace();
        }
        // Every entry is written with its default, and the file is saved once after the loop.
        for (KingdomsLang msg : ENTRIES) {
            config.set(msg.getPath(), msg.getDefaultValue());
            LANGS.put(msg, msg.getDefaultValue());
        }
        saveConfig();
    }

    /**
     * Checks if the entries in the config exist
     * Writes them and adds them to LANGS if
     * they don't exist
     */
    private void addEntries() {
        boolean saved = false;
        for (KingdomsLang msg : ENTRIES) {
            String path = msg.getPath();
            // Missing entries are written back with defaults so the file gains new statements. The
            // file is saved once, only if something was added.
            if (!isSet(path)) {
                KLogger.warn("Setting missing language entry: "+path+" ("+msg+')');
                config.set(path, msg.getDefaultValue());
                LANGS.put(msg, msg.getDefaultValue());
                saved = true;
            } else {
                LANGS.put(msg, config.getString(path));
            }
        }
        if (saved) saveConfig();
    }
}
