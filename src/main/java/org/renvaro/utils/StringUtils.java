package org.renvaro.utils;

import com.google.common.base.Enums;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.renvaro.main.locale.MessageHandler;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * Small string helpers shared by the commands, settings and chat code.
 */
public final class StringUtils {
    /**
     * English symbols give a comma for thousands and a point for decimals on any server locale.
     * DecimalFormat is not thread-safe, hence the lock below. Its default half-even rounding gives
     * 0.125 as "0.12".
     */
    private static final DecimalFormat FANCY_NUMBER = new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

    private StringUtils() {
    }

    /**
     * The settings key of an enum constant: lower case with dashes, e.g. {@code MAX_CLAIMS} gives
     * {@code max-claims}.
     */
    public static @NonNull String configOption(@NonNull Enum<?> value) {
        // name() is used, not toString(), so an overridden toString cannot change the key.
        return configOption(value.name());
    }

    public static @NonNull String configOption(@NonNull String name) {
        return name.toLowerCase(Locale.ENGLISH).replace('_', '-');
    }

    /**
     * Runs each command as the player. A command that starts with {@code CONSOLE:} runs from the
     * console instead. {@code %player%} is replaced by the player's name.
     */
    public static void performCommands(@NonNull Player player, @NonNull List<String> commands) {
        for (String command : commands) {
            // The name is put in before trimming.
            command = command.replace("%player%", player.getName()).trim();
            // The match ignores case; 8 is the length of "CONSOLE:". For example, "console: say
            // hi" runs "say hi" from the console.
            if (command.regionMatches(true, 0, "CONSOLE:", 0, 8)) {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.substring(8).trim());
            } else {
                Bukkit.dispatchCommand(player, command);
            }
        }
    }

    /**
     * Creates a boss bar from a section with {@code title}, {@code color} and {@code style}. An
     * unknown color is red and an unknown style is solid.
     */
    public static @NonNull BossBar parseBossBarFromConfig(@NonNull ConfigurationSection section) {
        String title = MessageHandler.colorize(section.getString("title", ""));
        // A missing key gives "", which matches no constant and falls back to the default.
        // Upper-casing lets "blue" match BLUE.
        BarColor color = Enums.getIfPresent(BarColor.class, section.getString("color", "").toUpperCase(Locale.ENGLISH)).or(BarColor.RED);
        BarStyle style = Enums.getIfPresent(BarStyle.class, section.getString("style", "").toUpperCase(Locale.ENGLISH)).or(BarStyle.SOLID);
        return Bukkit.createBossBar(title, color, style);
    }

    /**
     * A piece of a split string with the index where it starts in the original string.
     */
    public static final class SplitInfo {
        public final String text;
        public final int index;

        public SplitInfo(String text, int index) {
            this.text = text;
            this.index = index;
        }
    }

    /**
     * Splits at every separator and keeps the start index of each piece.
     *
     * @param keepEmpty whether empty pieces (two separators in a row) are kept.
     */
    public static @NonNull List<SplitInfo> advancedSplit(@NonNull String str, char separator, boolean keepEmpty) {
        List<SplitInfo> split = new ArrayList<>();
        int start = 0;
        int len = str.length();
        // The loop runs to len inclusive so the end of the string closes the last piece. "a,,b"
        // gives a@0 and b@3, plus ""@2 when keepEmpty is true. An empty string gives ""@0 or
        // nothing.
        for (int i = 0; i <= len; i++) {
            if (i == len || str.charAt(i) == separator) {
                if (keepEmpty || i > start) split.add(new SplitInfo(str.substring(start, i), start));
                start = i + 1;
            }
        }
        return split;
    }

    /**
     * Splits at every separator, keeping empty pieces.
     */
    public static @NonNull String[] split(@NonNull String str, char separator) {
        // The result always has at least one element: "" gives [""], and "a,b," gives ["a", "b",
        // ""].
        List<String> split = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == separator) {
                split.add(str.substring(start, i));
                start = i + 1;
            }
        }
        split.add(str.substring(start));
        return split.toArray(new String[0]);
    }

    /**
     * Splits a stored location such as {@code "world, 1.5, 64.0, -3.0, 90.0, 0.0"} into its parts,
     * trimmed. The last part takes the rest of the string.
     */
    public static @NonNull String[] splitLocation(@NonNull String location, int parts) {
        // A positive limit gives at most that many pieces and keeps trailing empty ones.
        String[] split = location.split(",", parts);
        for (int i = 0; i < split.length; i++) split[i] = split[i].trim();
        return split;
    }

    /**
     * A number with thousands separators and at most two decimals, e.g. 12345.678 gives
     * "12,345.68".
     */
    public static @NonNull String toFancyNumber(double number) {
        synchronized (FANCY_NUMBER) {
            return FANCY_NUMBER.format(number);
        }
    }

    /**
     * The first letter in upper case and the rest in lower case, e.g. "KINGDOM" gives "Kingdom".
     */
    public static @NonNull String capitalize(@NonNull String str) {
        if (str.isEmpty()) return str;
        // Character.toUpperCase uses no locale, while the rest is lower-cased in English.
        return Character.toUpperCase(str.charAt(0)) + str.substring(1).toLowerCase(Locale.ENGLISH);
    }

    public static @NonNull String deleteWhitespace(@NonNull String str) {
        StringBuilder builder = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            // Character.isWhitespace does not count a non-breaking space, so it is kept.
            if (!Character.isWhitespace(ch)) builder.append(ch);
        }
        return builder.toString();
    }

    /**
     * Lower-cases only the letters A to Z; every other character stays as it is.
     */
    public static @NonNull String toLatinLowerCase(@NonNull String str) {
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            // 'a' - 'A' is 32, so 'K' (75) becomes 'k' (107).
            if (ch >= 'A' && ch <= 'Z') chars[i] = (char) (ch + ('a' - 'A'));
        }
        return new String(chars);
    }

    /**
     * True if any character is a digit of any script.
     */
    public static boolean containsAnyLangNumber(@NonNull String str) {
        for (int i = 0; i < str.length(); i++) {
            // Digits of other scripts, such as Arabic-Indic digits, also count.
            if (Character.isDigit(str.charAt(i))) return true;
        }
        return false;
    }

    /**
     * True if every character is plain ASCII.
     */
    public static boolean isEnglish(@NonNull String str) {
        for (int i = 0; i < str.length(); i++) {
            // 127 is the last ASCII code; any non-ASCII character has a UTF-16 unit above it.
            if (str.charAt(i) > 127) return false;
        }
        return true;
    }

    /**
     * True if any character is neither a letter, a digit nor whitespace.
     */
    public static boolean hasSymbol(@NonNull String str) {
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            // An underscore counts as a symbol, so "my_kingdom" gives true.
            if (!Character.isLetterOrDigit(ch) && !Character.isWhitespace(ch)) return true;
        }
        return false;
    }

    public static @NonNull String buildArguments(@NonNull String[] args, @NonNull String separator) {
        return String.join(separator, args);
    }

    public static boolean isOneOf(String str, String... options) {
        for (String option : options) {
            // A null str matches nothing, because option.equals(null) is false.
            if (option.equals(str)) return true;
        }
        return false;
    }
}
