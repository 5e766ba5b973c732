/*
 * Joins the command's arguments into one expression, fills in placeholders when a player runs it,
 * evaluates it with MathUtils and replies with either the number or the exception message, always
 * showing the translated text. Tab completion looks only at the word being typed and suggests
 * placeholder names, a hover template and its keys, or a hex colour prefix. A lone "~" instead
 * completes on the earlier words joined together.
 */
package org.renvaro.commands.admin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.services.managers.ServiceHandler;
import org.renvaro.services.placeholders.KingdomsPlaceholder;
import org.renvaro.utils.MathUtils;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandAdminEvaluate extends KingdomsCommand {

    public CommandAdminEvaluate(KingdomsCommand parent) {
        super("evaluate", parent, KingdomsLang.COMMAND_ADMIN_EVALUATE_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        // With no arguments only the usage message is sent and nothing is evaluated.
        if (args.length < 1) {
            KingdomsLang.COMMAND_ADMIN_EVALUATE_USAGE.sendMessage(sender);
            return;
        }

        String equation = joinArgs(args);
        // Only players get placeholder translation, so from the console any %kingdoms_...% token
        // reaches the evaluator unchanged.
        if (sender instanceof Player) equation = ServiceHandler.translatePlaceholders((Player)  sender, equation);

        double result;
        // Any exception from evaluation is caught, and its message is sent in the result slot of
        // the failure reply.
        try {
            result = MathUtils.evaluateEquation(equation);
        } catch (Exception e) {
            KingdomsLang.COMMAND_ADMIN_EVALUATE_FAILED.sendMessage(sender,
                    "%translated%", equation,
                    "%result%", e.getMessage());
            return;
        }
        KingdomsLang.COMMAND_ADMIN_EVALUATE_EVALUATED.sendMessage(sender,
                "%translated%", equation,
                "%result%", result);
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        if (args.length == 0) return new ArrayList<>();
        if (args.length == 1) {
            return Collections.singletonList("<expression>");
        }
        // Suggestions depend only on the last argument, the word currently being typed.
        final String arg = args[args.length-1];
        if (arg.isEmpty()) return new ArrayList<>();

        // Every argument before the "~" is joined by joinArgs and handed to the single-string
        // overload, e.g. ["1","+","~"] completes on the joined "1" and "+".
        if (arg.equals("~")) {
            final String str = joinArgs(Arrays.stream(args).limit(args.length-1).toArray(String[]::new));
            return tabComplete(str);
        }

        // The reversed startsWith matches any prefix of "%kingdoms_", so "%k" lists every
        // placeholder in full; longer words fall to the filter below.
        if ("%kingdoms_".startsWith(arg)) {
            return Arrays.stream(KingdomsPlaceholder.values())
                    .map(placeholder -> "%kingdoms_"+placeholder.name().toLowerCase(Locale.ENGLISH)+'%')
                    .collect(Collectors.toList());
        }
        // substring(10) drops the ten characters of "%kingdoms_", so "%kingdoms_ki" keeps only
        // names starting with "ki".
        if (arg.startsWith("%kingdoms_")) {
            return Arrays.stream(KingdomsPlaceholder.values())
                    .filter(placeholder -> placeholder.name().toLowerCase(Locale.ENGLISH).startsWith(arg.substring(10)))
                    .map(placeholder -> "%kingdoms_"+placeholder.name().toLowerCase(Locale.ENGLISH)+'%')
                    .collect(Collectors.toList());
        }

        // Prefixes such as "h" or "hover:" suggest the empty template; text already past "hover:{"
        // gets the key names instead.
        if ("hover:{".startsWith(arg)) {
            return Collections.singletonList("hover:{}");
        }
        if (arg.startsWith("hover:{")) {
            return Arrays.asList("message", "hover", "action");
        }

        // Both "&" and "&#" match here and suggest the hex colour form.
        if ("&#".startsWith(arg)) {
            return Collections.singletonList("&#<hex>");
        }
        return new ArrayList<>();
    }

}
