package org.renvaro.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.data.managers.KingdomManager;
import org.renvaro.data.managers.NationManager;
import org.renvaro.utils.QuantumString;
import org.renvaro.utils.StringUtils;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

/**
 * Used for tab completion and all auto suggestions for commands.
 */
public final class TabCompleteManager implements TabCompleter {
    /**
     * Lists top-level command names for the first argument. Admins and non-player senders such as
     * the console see every command. Other players see only the commands they have permission for.
     * An empty argument lists all visible commands.
     */
    private static @NonNull List<String> getMainSuggestions(CommandSender sender, @Nullable String prefix) {
        final List<String> suggestions = new ArrayList<>(KingdomsCommandHandler.COMMANDS.size());
        // Only a Player has a KingdomPlayer, so any other sender is treated as able to see hidden
        // commands.
        final boolean canSeeHidden = sender instanceof Player ? KingdomPlayer.getKingdomPlayer((Player) sender).isAdmin() : true;
        final boolean all = prefix.isEmpty();
        // The prefix is lowercased once here, and the loop lowercases each name with the same
        // locale, so matching ignores case: "AD" matches "admin".
        if (!all) prefix = prefix.toLowerCase(Locale.ENGLISH);

        for (KingdomsCommand command : KingdomsCommandHandler.COMMANDS.values())
            if (canSeeHidden || command.hasPermission(sender))
                if (all || command.getName().toLowerCase(Locale.ENGLISH).startsWith(prefix))
                    suggestions.add(command.getName());
        return suggestions;
    }

    /**
     * Gets the sub commands of a parent command with an argument prefix.
     *
     * @param sender  the sender of the parent command.
     * @param command the parent command to get the sub commands for.
     * @param args    the arguments, the first one is used as the prefix.
     * @return the names of the matching sub commands.
     */
    public static @NonNull List<String> getSubCommand(@NonNull CommandSender sender, @NonNull KingdomsCommand command, @NonNull String[] args) {
        // If no argument has been typed, there are no suggestions, and this avoids reading
        // args[0].
        if (args.length == 0) return new ArrayList<>();
        String prefix = args[0];
        final Collection<KingdomsCommand> sub = command.getSubCommands();
        final List<String> suggestions = new ArrayList<>(sub.size());
        final boolean canSeeHidden = sender instanceof Player ? KingdomPlayer.getKingdomPlayer((Player) sender).isAdmin() : true;
        final boolean all = prefix.isEmpty();
        if (!all) prefix = prefix.toLowerCase(Locale.ENGLISH);

        for (KingdomsCommand cmd : sub)
            if (canSeeHidden || cmd.hasPermission(sender))
                if (all || StringUtils.toLatinLowerCase(cmd.getName()).startsWith(prefix))
                    suggestions.add(cmd.getName());
        return suggestions;
    }

    /**
     * Combines a set of string to a list which completes the last argument of the command.
     * The last argument acts like a prefix, and through the prefix, the arguments can be filtered
     * {@link String#startsWith(String)}. If the provided prefix is empty, then all arguments are
     * returned.
     * <p>
     * Case insensitive by default.
     *
     * @param prefix  the prefix to use to filter the arguments.
     * @param options the available original arguments.
     * @return the complete arguments for tab completion.
     */
    public static List<String> getSuggestions(String prefix, String... options) {
        // With an empty prefix, every option is returned as a fixed-size view over the array, so
        // callers must not add to or remove from this list.
        if (prefix.isEmpty()) return Arrays.asList(options);
        final List<String> tab = new ArrayList<>(options.length);
        prefix = prefix.toLowerCase(Locale.ENGLISH);
        for (String opt : options)
            if (StringUtils.toLatinLowerCase(opt).startsWith(prefix)) tab.add(opt);
        return tab;
    }

    /**
     * Completes online player names.
     *
     * @param prefix the prefix used to filter player names.
     * @return completed player names.
     */
    public static @NonNull List<String> getPlayers(@NonNull String prefix) {
        return getPlayers(prefix, null);
    }

    /**
     * Completes online player names filtering by the predicate.
     *
     * @param prefix the prefix used to filter player names.
     * @param filter the predicate used to filter players, can be null.
     * @return completed player names.
     */
    public static @NonNull List<String> getPlayers(@NonNull String prefix, Predicate<OfflinePlayer> filter) {
        return getPlayers(Bukkit.getOnlinePlayers(), prefix, filter);
    }

    /**
     * Completes player names from a list of players filtering by the predicate.
     *
     * @param prefix the prefix used to filter player names.
     * @param filter the predicate used to filter players, can be null.
     * @param from   the list of players to filter from.
     * @return completed player names.
     */
    public static @NonNull List<String> getPlayers(Collection<? extends OfflinePlayer> from, @NonNull String prefix, Predicate<OfflinePlayer> filter) {
        // The capacity is the whole collection, because an empty prefix with no filter keeps every
        // name. Names come out in the iteration order of from.
        List<String> players = new ArrayList<>(from.size());
        boolean isEmpty = prefix.isEmpty();
        if (!isEmpty) prefix = prefix.toLowerCase(Locale.ENGLISH);
        for (OfflinePlayer player : from) {
            String name = player.getName();
            // The prefix test runs first, so the predicate is only evaluated for players whose
            // name already matches.
            if (isEmpty || StringUtils.toLatinLowerCase(name).startsWith(prefix))
                if (filter == null || filter.test(player)) players.add(name);
        }
        return players;
    }

    /**
     * Completes the players of a kingdom filtering by the prefix.
     *
     * @param kingdom the kingdom to filter the players from.
     * @param prefix  the prefix used to filter player names.
     * @return completed player names.
     */
    public static @NonNull List<String> getKingdomPlayers(@NonNull Kingdom kingdom, @NonNull String prefix) {
        return getPlayers(kingdom.getPlayerMembers(), prefix, null);
    }

    /**
     * Completes the players of a kingdom filtering by the prefix and the predicate.
     *
     * @param kingdom the kingdom to filter the players from.
     * @param prefix  the prefix used to filter player names.
     * @param filter  the predicate used to filter players, can be null.
     * @return completed player names.
     */
    public static @NonNull List<String> getKingdomPlayers(@NonNull Kingdom kingdom, @NonNull String prefix, Predicate<OfflinePlayer> filter) {
        return getPlayers(kingdom.getPlayerMembers(), prefix, filter);
    }

    /**
     * Completes kingdom names filtering by a prefix.
     *
     * @param prefix the prefix used to filter kingdom names.
     * @return completed kingdom names.
     */
    public static @NonNull List<String> getKingdoms(@Nullable String prefix) {
        return getKingdoms(prefix, null);
    }

    /**
     * Completes kingdom names of a nation filtering by a prefix.
     *
     * @param nation the nation to get the kingdoms from.
     * @param prefix the prefix used to filter kingdom names.
     * @param filter the predicate used to filter kingdoms, can be null.
     * @return completed kingdom names.
     */
    public static @NonNull List<String> getKingdomMembers(@NonNull Nation nation, @Nullable String prefix, @Nullable Predicate<Kingdom> filter) {
        // Unlike getGroups, this compares lowercased kingdom names rather than quantum keys, and
        // it suggests the names as the kingdoms return them.
        Collection<Kingdom> kingdoms = nation.getKingdoms();
        List<String> names = new ArrayList<>(kingdoms.size());
        boolean all = prefix.isEmpty();
        if (!all) prefix = prefix.toLowerCase(Locale.ENGLISH);
        for (Kingdom k : kingdoms) {
            String name = k.getName();
            if (all || name.toLowerCase(Locale.ENGLISH).startsWith(prefix))
                if (filter == null || filter.test(k)) names.add(name);
        }
        return names;
    }

    private static @NonNull List<String> getGroups(@NonNull Map<QuantumString, UUID> map, @Nullable QuantumString prefix, @Nullable Predicate<String> filter) {
        // The capacity is the map size divided by the prefix length, but never below 30. For
        // example, 300 names with a 3-character prefix gives 100, and an empty prefix gives 300.
        // Math.max(1, ...) keeps an empty prefix from dividing by zero.
        List<String> names = new ArrayList<>(Math.max(map.size() / Math.max(1, prefix.length()), 30));
        String prefixQ = prefix.getQuantum();
        for (QuantumString qstr : map.keySet()) {
            String q = qstr.getQuantum();
            // The filter receives the quantum form of each key, and that same form is what gets
            // suggested.
            if (filter == null || filter.test(q)) {
                if (prefix.isEmpty()) names.add(q);
                else {
                    // This compares the key's quantum form against the prefix's quantum form, not
                    // against the typed text.
                    if (qstr.getQuantum().startsWith(prefixQ)) names.add(q);
                }
            }
        }
        return names;
    }

    /**
     * Completes kingdom names filtering by a prefix.
     *
     * @param prefix the prefix used to filter kingdom names.
     * @param filter the predicate used to filter kingdom names, can be null.
     * @return completed kingdom names.
     */
    public static @NonNull List<String> getKingdoms(@Nullable String prefix, @Nullable Predicate<String> filter) {
        // The prefix is converted by the same manager that owns the name map it is matched
        // against.
        return getGroups(KingdomManager.getNames(), KingdomManager.toQuantumName(prefix), filter);
    }

    /**
     * Completes nation names filtering by a prefix.
     *
     * @param prefix the prefix used to filter nation names.
     * @return completed nation names.
     */
    public static @NonNull List<String> getNations(@Nullable String prefix) {
        return getNations(prefix, null);
    }

    /**
     * Completes nation names filtering by a prefix and the predicate.
     *
     * @param prefix the prefix used to filter nation names.
     * @param filter the predicate used to filter nation names, can be null.
     * @return completed nation names.
     */
    public static @NonNull List<String> getNations(@Nullable String prefix, @Nullable Predicate<String> filter) {
        // Nations follow the same path as kingdoms, using NationManager's map and conversion.
        return getGroups(NationManager.getNames(), NationManager.toQuantumName(prefix), filter);
    }

    @Override
    public @NonNull List<String> onTabComplete(@NonNull CommandSender sender, @NonNull Command bukkitCommand, @NonNull String label, @NonNull String[] args) {
        // The first argument is always a top-level command name, so it is completed from the
        // registered commands without resolving a command path.
        if (args.length == 1) return getMainSuggestions(sender, args[0]);
        KingdomsCommandHandler.CommandInformation cmdInfo = KingdomsCommandHandler.getCommand(args);
        KingdomsCommand command = cmdInfo.command;
        // An unknown path or a missing permission returns an empty list rather than null, so no
        // suggestions are shown.
        if (command == null) return new ArrayList<>();
        if (!cmdInfo.hasPermission(sender)) return new ArrayList<>();
        String[] processedArgs = cmdInfo.getCommandArguments(args);
        // When the arguments end exactly at the resolved group command's index, the word being
        // typed is one of its sub commands.
        if (command.isGroup() && (args.length == cmdInfo.cmdIndex))
            return getSubCommand(sender, command, processedArgs);
        // Otherwise the command completes its own arguments, which exclude the words that named
        // the command path.
        return command.tabComplete(sender, processedArgs);
    }
}
