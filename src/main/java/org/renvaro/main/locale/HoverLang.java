package org.renvaro.main.locale;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.apache.commons.lang.ArrayUtils;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.services.managers.ServiceHandler;
import org.renvaro.utils.XComponentBuilder;
import org.renvaro.utils.xseries.XMaterial;

/**
 * Messages with hover & click events for BungeeCord chat
 * and variables.
 *
 */
public final class HoverLang {

    /**
     * When false, only players get components through spigot(); other senders fall back to plain
     * text in sendComplexMessageToSender.
     */
    public static final boolean ADVANCED = XMaterial.supports(12);
    /**
     * Selects which HoverEvent constructor constructHoverEvent uses.
     */
    private static final boolean CONTENT = XMaterial.supports(16);
    /**
     * A complex message must start with IDENTIFIER; each HOVER start is closed by the first '}'
     * after it.
     */
    private static final String IDENTIFIER = "COMPLEX:", HOVER = "hover:{";
    private static final char SEPARATOR = ';';

    /**
     * Obtains the complex message for a specific {@link OfflinePlayer} and
     * sends the complex chat bungee component.
     *
     * @see #getComplexMessage(OfflinePlayer, String, Object...)
     */
    public static void sendComplexMessage(CommandSender sender, OfflinePlayer p, String path, Object... objs) {
        // Nothing is sent when the message lacks the COMPLEX: prefix, since getComplexMessage then
        // returns null.
        TextComponent msg = getComplexMessage(p, path, objs);
        if (msg != null) sendComplexMessageToSender(sender, msg);
    }

    /**
     * Sends an instance of a {@link BaseComponent} to a {@link CommandSender}
     *
     * @param sender the command sender to send the bungee messages
     * @param msg the chat components to send the player
     */
    @SuppressWarnings("deprecation")
    public static void sendComplexMessageToSender(CommandSender sender, BaseComponent msg) {
        if (ADVANCED) sender.spigot().sendMessage(msg);
        else if (sender instanceof Player) ((Player) sender).spigot().sendMessage(msg);
            // Non-player senders on old versions only get the plain text
        else sender.sendMessage(msg.toPlainText());
    }

    /**
     * Obtains the complex message representation of {@code path} as a real
     * new complex bungee component containing hover and click events
     * built from a string.
     * <p>
     * Colors are translated, and PlaceholderAPI support is enabled once a
     * player argument is provided.
     * <p>
     * Requires string format:
     * <br>
     * COMPLEX: {@literal <}chat{@literal >} hover:{{@literal <}text{@literal >}; {@literal <}hover{@literal >}; {@literal <}click{@literal >}}
     * <br>
     * Tags:
     * <ul>
     *     <li>`COMPLEX:` - Identifier header of a complex message</li>
     *     <li>`hover:{` - Initiates a hover start point, ended by `}`.</li>
     *     <li>`;` - In a hover point, the separator between the text, the hover content and the optional click action.</li>
     *     <li>`|` - A suggest command event.</li>
     *     <li>`url:` - A web-url event.</li>
     * </ul>
     * Any other click action runs a command. Contents outside of the hover points are appended as plain chat.
     *
     * @param player the player to translate PlaceholderAPI, can be null
     * @param path   the message to parse
     * @param args   the variables to replace
     * @return the complex message representation as a multi-chat text component
     * or {@code null} if the message is not a complex message.
     */
    public static TextComponent getComplexMessage(OfflinePlayer player, String path, Object... args) {
        return getComplexMessage(player, path, true, args);
    }

    public static TextComponent getComplexMessage(OfflinePlayer player, String path, boolean color, Object... args) {
        // A null player means no PlaceholderAPI translation is applied.
        return getComplexMessage(path, player == null ? null : pa -> ServiceHandler.translatePlaceholders(player, pa), color, args);
    }

    @SuppressWarnings("deprecation")
    public static TextComponent getComplexMessage(String path, Function<String, String> parse, boolean color, Object... args) {
        // Returns null for null, empty or unprefixed input, so callers must null-check before
        // sending.
        if (Strings.isNullOrEmpty(path) || !path.startsWith(IDENTIFIER)) return null;// Skip plain text msgs

        Object[] complexArgs = null;
        // A leading Object[] argument holds the complex edits (as built by ComplexComponent.wrap).
        // It is removed so the remaining arguments go to replaceVariables.
        if (args != null && args.length != 0 && args[0] instanceof Object[]) {
            complexArgs = (Object[]) args[0];
            args = ArrayUtils.remove(args, 0);
        }

        // Placeholders are translated after variables, so values substituted into the text are
        // also translated.
        path = MessageHandler.replaceVariables(path.substring(IDENTIFIER.length()), args);
        if (parse != null) path = parse.apply(path);

        XComponentBuilder builder = new XComponentBuilder(10);

        // end marks the start of text not yet consumed and next marks the next hover start.
        int end = 0, next = path.indexOf(HOVER);
        while (next != -1) {
            // Text before each hover point is coloured and edit-replaced on its own.
            // FormatRetention.NONE stops its formatting from running into the hover part.
            String startChat = path.substring(end, next);
            if (color) startChat = MessageHandler.colorize(startChat);
            complexReplace(builder, startChat, complexArgs);
            next += HOVER.length();

            // The first '}' closes the point, so hover text cannot contain '}'. In "hover:{A;B}
            // hover:{C;D}" the first point's body is "A;B".
            end = path.indexOf('}', next);
            if (end == -1) throw new IllegalArgumentException("Could not find the end '}' for start of '" + HOVER + "' in: \"" + path.substring(next) + '"');
            String hoverMessage = path.substring(next, end);

            // The first ';' splits the shown text from the rest, so shown text cannot contain ';'.
            int separator = hoverMessage.indexOf(SEPARATOR);
            if (separator == -1) throw new IllegalArgumentException("Complex message hover:{} separator character '" + SEPARATOR + "' not found in hover: '" + hoverMessage + "' message: '" + path.substring(next) + '\'');

            String text = hoverMessage.substring(0, separator);
            String hoverContent = hoverMessage.substring(separator + 1);
            if (color) text = MessageHandler.colorize(text);
            TextComponent msg = new TextComponent(TextComponent.fromLegacyText(text));

            // Determine click event
            separator = hoverContent.indexOf(';');

            // hover:{Text;Hover;Click}
            if (separator != -1) {
                String content = hoverContent.substring(separator + 1);
                hoverContent = hoverContent.substring(0, separator);
                ClickEvent.Action action = ClickEvent.Action.RUN_COMMAND;

                // A leading '|' suggests the command and a "url:" prefix opens a link; anything
                // else runs. For example, "hover:{Join;Click;|/k join}" suggests "/k join".
                if (content.startsWith("|")) {
                    content = content.substring(1);
                    action = ClickEvent.Action.SUGGEST_COMMAND;
                } else if (content.startsWith("url:")) {
                    content = content.substring(4);
                    action = ClickEvent.Action.OPEN_URL;
                }
                msg.setClickEvent(new ClickEvent(action, content));
            }

            // An empty hover part adds no hover event, so "hover:{Text;;/cmd}" gives a click-only
            // component.
            if (!hoverContent.isEmpty()) {
                if (color) hoverContent = MessageHandler.colorize(hoverContent);
                msg.setHoverEvent(constructHoverEvent(TextComponent.fromLegacyText(hoverContent)));
            }
            builder.append(msg, ComponentBuilder.FormatRetention.NONE);

            // End of this complex hover, finding next
            end += 1;
            next = path.indexOf(HOVER, end);
            // With no further hover point, next is moved just past the last '}' so the loop exit
            // reads the trailing text from there.
            if (next == -1) {
                next = end;
                break;
            }
        }

        // next is -1 here only if the message had no hover point at all; then the whole text is
        // plain chat.
        String endChat = next == -1 ? path : path.substring(next);
        if (color) endChat = MessageHandler.colorize(endChat);
        complexReplace(builder, endChat, complexArgs);
        return builder.buildTextComponent();
    }

    /**
     * Edits alternate a search string and its BaseComponent[] replacement; a trailing unpaired
     * element is ignored. The earliest match of any search is replaced first, and on ties the
     * earlier pair wins. Inserted components are never rescanned. Example: edits {"%a%", X, "%b%",
     * Y} on "1%b%2%a%" give "1", Y, "2", X.
     */
    private static void complexReplace(XComponentBuilder builder, String str, Object[] edits) {
        if (edits == null || edits.length == 0) { builder.appendLegacy(str, ComponentBuilder.FormatRetention.NONE); }
        else {
            int editObjects = edits.length / 2;
            String[] searches = new String[editObjects];
            BaseComponent[][] replaces = new BaseComponent[editObjects][];

            int i = 0;
            // j advances twice per pass, so each pass reads one search/replacement pair.
            for (int j = 0, sub = edits.length - 1; j < sub; j++) {
                searches[i] = String.valueOf(edits[j]);
                j++;
                replaces[i] = (BaseComponent[]) edits[j];
                i++;
            }

            String minSearch = null;
            int minIndex = 0, start = 0, pos = 0;
            // Stops once no search string occurs at or after start.
            while (pos != Integer.MAX_VALUE) {
                pos = Integer.MAX_VALUE;
                i = 0;
                for (String search : searches) {
                    int index = str.indexOf(search, start);
                    if (index != -1 && index < pos) {
                        pos = index;
                        minSearch = search;
                        minIndex = i;
                    }
                    i++;
                }

                if (pos != Integer.MAX_VALUE) {
                    BaseComponent[] replace = replaces[minIndex];
                    builder.append(str.substring(start, pos), ComponentBuilder.FormatRetention.NONE);
                    builder.append(replace, ComponentBuilder.FormatRetention.NONE);
                    start = pos + minSearch.length();
                }
            }
            builder.append(str.substring(start), ComponentBuilder.FormatRetention.NONE);
        }
    }

    @SuppressWarnings("deprecation")
    public static HoverEvent constructHoverEvent(BaseComponent[] components) {
        // The Content-based constructor is used when CONTENT is true; otherwise the
        // component-array form is used.
        if (CONTENT) {
            Text text = new Text(components);
            return new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Content[]{text});
        }
        return new HoverEvent(HoverEvent.Action.SHOW_TEXT, components);
    }

    /**
     * Builds either components or a plain string. The mode is fixed at construction by whether the
     * original starts with COMPLEX:.
     */
    public static class ComplexComponent {
        private final String original;
        private final boolean complex;
        private StringBuilder stringBuilder;
        private XComponentBuilder componentBuilder;

        public ComplexComponent(String original) {
            this.original = Objects.requireNonNull(original, "Original message for complex component cannot be null");
            this.complex = original.startsWith(IDENTIFIER);
            if (complex) componentBuilder = new XComponentBuilder();
            else stringBuilder = new StringBuilder();
        }

        public static Object[] joinEdits(Object[]... edits) {
            List<Object> result = new ArrayList<>();
            for (Object[] edit : edits) {
                result.addAll(Arrays.asList(edit));
            }
            return result.toArray();
        }

        /**
         * Wrapping makes the edits the single leading Object[] that getComplexMessage treats as
         * complex edits.
         */
        public static Object[] wrap(Object[] edit) {
            return new Object[]{edit};
        }

        public ComplexComponent append(OfflinePlayer player, Object... edits) {
            return append(original, player, edits);
        }

        /**
         * In complex mode the message must itself start with COMPLEX:, since getComplexMessage
         * returns null otherwise.
         */
        public ComplexComponent append(String message, OfflinePlayer player, Object... edits) {
            if (complex) {
                TextComponent compl = HoverLang.getComplexMessage(player, message, edits);
                componentBuilder.append(compl);
            } else {
                String built = LanguageManager.buildMessage(message, player, edits);
                stringBuilder.append(built);
            }
            return this;
        }

        public ComplexComponent append(Function<String, String> parse, Object... edits) {
            if (complex) {
                // No player is passed, so parse is the only placeholder step.
                TextComponent compl = HoverLang.getComplexMessage(null, parse.apply(original), edits);
                componentBuilder.append(compl);
            } else {
                String built = MessageHandler.colorize(MessageHandler.replaceVariables(parse.apply(original), edits));
                stringBuilder.append(built);
            }
            return this;
        }

        public void sendMessage(CommandSender sender) {
            // All parts appended so far are sent as one component.
            if (complex) HoverLang.sendComplexMessageToSender(sender, new TextComponent(componentBuilder.create()));
            else sender.sendMessage(stringBuilder.toString());
        }

        /**
         * In complex mode any legacy colour codes are parsed; in plain mode the text is appended
         * verbatim.
         */
        public ComplexComponent append(String colorless) {
            if (complex) componentBuilder.append(new TextComponent(TextComponent.fromLegacyText(colorless)), ComponentBuilder.FormatRetention.NONE);
            else stringBuilder.append(colorless);
            return this;
        }

        /**
         * Returns a search/replacement pair holding this component's current content under str.
         */
        public Object[] asComplexEdit(String str) {
            return complex ? new Object[]{str, componentBuilder.create()} : new Object[]{str, stringBuilder.toString()};
        }

        public Object[] asWrappedComplexEdit(String str) {
            return wrap(asComplexEdit(str));
        }
    }

    /**
     * The constructors allow only String or TextComponent, which the casts below rely on.
     */
    public static class MessageObject {
        private final Object message;

        public MessageObject(String message) {
            this.message = message;
        }

        public MessageObject(TextComponent message) {
            this.message = message;
        }

        public void sendMessage(CommandSender sender) {
            if (message instanceof String) {
                sender.sendMessage((String) message);
            } else {
                HoverLang.sendComplexMessageToSender(sender, (TextComponent) message);
            }
        }

        @Override
        public String toString() {
            if (message instanceof String) return (String) message;
            return ((TextComponent) message).toPlainText();
        }
    }
}
