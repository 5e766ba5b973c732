package org.renvaro.main.locale;

import java.util.function.Supplier;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Colours, variables and plain (not language file) messages to players and the console.
 */
public final class MessageHandler {
    /**
     * Put before the plug-in's own console and command messages.
     */
    private static final String PREFIX = "&8[&2Kingdoms&8] ";
    private static final char COLOR_CHAR = '\u00A7';
    /**
     * Both cases are listed so "&A" is taken as well as "&a"; colorize lowercases the code it
     * turns.
     */
    private static final String CODES = "0123456789abcdefklmnorABCDEFKLMNOR";

    private MessageHandler() {}

    /**
     * Turns the '&amp;' colour and format codes into the game's codes, e.g. "&amp;aHi" gives "§aHi".
     */
    public static String colorize(String str) {
        char[] chars = str.toCharArray();
        // Stops one short of the end, since a last '&' has no code after it; an '&' before a
        // non-code, as in "a & b", stays.
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == '&' && CODES.indexOf(chars[i + 1]) != -1) {
                chars[i] = COLOR_CHAR;
                // Lowercased so "&A" and "&a" both give "§a", the form getLastColors compares
                // against.
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    /**
     * Removes the game's colour and format codes, and the '&amp;' ones too when ampersand is true.
     */
    public static String stripColors(String str, boolean ampersand) {
        StringBuilder builder = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            // A marker is dropped only with a known code after it, and the i++ skips that code; a
            // last marker or "§z" is kept.
            if ((ch == COLOR_CHAR || (ampersand && ch == '&')) && i + 1 < str.length() && CODES.indexOf(str.charAt(i + 1)) != -1) {
                i++;
                continue;
            }
            builder.append(ch);
        }
        return builder.toString();
    }

    /**
     * The colour and formats in effect at the end of the text, e.g. "§aOne §lTwo" gives "§a§l".
     * A colour or reset ends the search, since it clears the formats before it.
     */
    public static String getLastColors(CharSequence str) {
        StringBuilder result = new StringBuilder();
        // Starts one before the end because a marker in the last place has no code; empty or
        // one-character text gives "".
        for (int i = str.length() - 2; i >= 0; i--) {
            if (str.charAt(i) != COLOR_CHAR) continue;
            char code = Character.toLowerCase(str.charAt(i + 1));
            if (CODES.indexOf(code) == -1) continue;
            // Inserting at the front keeps the codes in text order while the search runs backward.
            result.insert(0, new char[]{COLOR_CHAR, code});
            // Codes below 'k' are colours and 'r' is the reset; formats k to o keep the search
            // going.
            if (code < 'k' || code == 'r') break;
        }
        return result.toString();
    }

    /**
     * Replaces each variable with the value after it: replaceVariables("%a% and %b%", "%a%", 1,
     * "%b%", 2) gives "1 and 2". A last variable without a value is ignored.
     */
    public static String replaceVariables(String str, Object... variables) {
        // A null array, as in replaceVariables(str, (Object[]) null), leaves the text unchanged.
        if (variables == null) return str;
        for (int i = 0; i + 1 < variables.length; i += 2) {
            str = replace(str, String.valueOf(variables[i]), variables[i + 1]);
        }
        return str;
    }

    /**
     * Replaces every occurrence of variable. A value from {@link #supply(Supplier)} is only
     * computed when the variable occurs.
     */
    public static String replace(String str, String variable, Object value) {
        if (!str.contains(variable)) return str;
        // A Supplier is called once for this variable, however often the variable occurs.
        Object replacement = value instanceof Supplier ? ((Supplier<?>) value).get() : value;
        // A null value becomes the text "null".
        return str.replace(variable, String.valueOf(replacement));
    }

    /**
     * Wraps a value that {@link #replace(String, String, Object)} computes only when needed.
     */
    public static Supplier<String> supply(Supplier<String> supplier) {
        return supplier;
    }

    /**
     * The message must not be null, as colorize reads its characters.
     */
    public static void sendMessage(CommandSender sender, String message) {
        sender.sendMessage(colorize(message));
    }

    public static void sendPlayerMessage(Player player, String message) {
        sendMessage(player, message);
    }

    /**
     * Sends the message with the plug-in's prefix.
     */
    public static void sendPluginMessage(CommandSender sender, String message) {
        // The prefix is joined before colorizing so its own '&' codes are turned too.
        sendMessage(sender, PREFIX + message);
    }

    public static void sendConsoleMessage(String message) {
        sendMessage(Bukkit.getConsoleSender(), message);
    }

    /**
     * Sends the message to the console with the plug-in's prefix.
     */
    public static void sendConsolePluginMessage(String message) {
        sendPluginMessage(Bukkit.getConsoleSender(), message);
    }
}
