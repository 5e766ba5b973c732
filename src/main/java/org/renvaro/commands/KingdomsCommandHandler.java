package org.renvaro.commands;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.EventHandler;
import org.renvaro.commands.admin.CommandAdmin;
import org.renvaro.commands.general.CommandNexus;
import org.renvaro.commands.general.CommandRename;
import org.renvaro.commands.general.CommandResourcePoints;
import org.renvaro.commands.general.CommandSell;
import org.renvaro.commands.general.CommandShow;
import org.renvaro.commands.general.CommandSurrender;
import org.renvaro.commands.general.CommandTag;
import org.renvaro.commands.general.CommandTeleport;
import org.renvaro.commands.general.CommandTop;
import org.renvaro.commands.general.CommandTradable;
import org.renvaro.commands.general.CommandUpdates;
import org.renvaro.commands.general.claims.CommandUnclaim;
import org.renvaro.commands.general.claims.CommandUnclaimAll;
import org.renvaro.commands.general.claims.CommandUndo;
import org.renvaro.commands.general.ranking.CommandDemote;
import org.renvaro.commands.general.ranking.CommandKing;
import org.renvaro.commands.general.ranking.CommandPromote;
import org.renvaro.commands.general.relation.CommandAlly;
import org.renvaro.commands.general.relation.CommandEnemy;
import org.renvaro.commands.general.relation.CommandRelations;
import org.renvaro.commands.general.relation.CommandRevoke;
import org.renvaro.commands.general.relation.CommandTruce;
import org.renvaro.commands.general.visualizer.CommandVisualize;
import org.renvaro.commands.mail.CommandMail;
import org.renvaro.commands.nation.CommandNation;
import org.renvaro.main.Kingdoms;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

/**
 * The executor of the root command {@code kingdoms} (alias {@code k}). It holds the top-level
 * commands, finds the command that the arguments name, checks its permission and runs it with
 * the remaining arguments.
 */
public final class KingdomsCommandHandler implements CommandExecutor {
    /**
     * The top-level commands by their lowercase name, in registration order. Each command adds
     * itself when constructed.
     */
    public static final Map<String, KingdomsCommand> COMMANDS = new LinkedHashMap<>();

    public KingdomsCommandHandler(@NonNull Kingdoms plugin) {
        // This is set before any command is built, because the command constructors run below.
        KingdomsCommand.plugin = plugin;
        // Drops the commands of an earlier construction of the handler, so none are kept twice.
        COMMANDS.clear();

        // Each constructor adds itself and COMMANDS keeps insertion order, so this order is the
        // order of the /k help. A repeated name would replace the earlier command.
        new CommandShow();
        new CommandTop();
        new CommandRename();
        new CommandTag();
        new CommandTradable();
        new CommandSell();
        new CommandResourcePoints();
        new CommandAlly();
        new CommandTruce();
        new CommandEnemy();
        new CommandRevoke();
        new CommandRelations();
        new CommandPromote();
        new CommandDemote();
        new CommandKing();
        new CommandUnclaim();
        new CommandUnclaimAll();
        new CommandUndo();
        new CommandSurrender();
        new CommandTeleport();
        new CommandUpdates();
        new CommandMail();
        new CommandVisualize();
        new CommandNexus();
        new CommandNation();
        new CommandAdmin();

        // This runs after every command is built, so the sub commands added in their constructors
        // are already present.
        registerListeners(plugin, COMMANDS.values());

        // Fails at start-up with a clear message if plugin.yml does not declare the command.
        PluginCommand command = Objects.requireNonNull(plugin.getCommand("kingdoms"), "The kingdoms command is missing from plugin.yml");
        command.setExecutor(this);
        command.setTabCompleter(new TabCompleteManager());
    }

    /**
     * Registers the commands, and their sub commands, that declare event handlers.
     */
    private static void registerListeners(Kingdoms plugin, Collection<KingdomsCommand> commands) {
        for (KingdomsCommand command : commands) {
            // getDeclaredMethods looks only at the class itself, so handlers inherited from a
            // superclass do not count. Disabled commands are absent from the maps and are never
            // registered.
            for (Method method : command.getClass().getDeclaredMethods()) {
                if (method.isAnnotationPresent(EventHandler.class)) {
                    Bukkit.getPluginManager().registerEvents(command, plugin);
                    // One registerEvents call covers all of a command's handlers, and the break
                    // keeps it from being registered twice.
                    break;
                }
            }
            registerListeners(plugin, command.getSubCommands());
        }
    }

    /**
     * Finds the command that the arguments name: the first argument names a top-level command,
     * and each next argument names a sub command of the one before, as far as they match.
     *
     * @param args the arguments of the root command.
     * @return the command found (null if the first argument names none) and where its own
     * arguments start.
     */
    public static @NonNull CommandInformation getCommand(@NonNull String[] args) {
        if (args.length == 0) return new CommandInformation(null, 0);
        KingdomsCommand command = COMMANDS.get(args[0].toLowerCase(Locale.ENGLISH));
        if (command == null) return new CommandInformation(null, 0);

        int index = 1;
        // The match is greedy and stops at the first word that is not a sub command. "admin bank
        // x" gives admin bank at index 2, and "admin x" gives admin at index 1.
        while (index < args.length) {
            KingdomsCommand sub = command.getSubCommand(args[index]);
            if (sub == null) break;
            command = sub;
            index++;
        }
        return new CommandInformation(command, index);
    }

    /**
     * Lists the sub commands of a group that the sender may use.
     */
    public static void executeHelperForGroup(@NonNull KingdomsCommand group, @NonNull CommandSender sender) {
        sendHelp(sender, "/k " + group.getPath(), group.getSubCommands());
    }

    private static void sendHelp(CommandSender sender, String title, Collection<KingdomsCommand> commands) {
        KingdomsLang.COMMAND_HELP_HEADER.sendMessage(sender, "%cmd%", title);
        for (KingdomsCommand command : commands) {
            // Commands the sender may not use are hidden. The header is still sent when none
            // remain.
            if (!command.hasPermission(sender)) continue;
            KingdomsLang.COMMAND_HELP_COMMANDS.sendMessage(sender,
                    "%cmd%", "/k " + command.getPath(),
                    "%description%", command.getDescription().parse());
        }
    }

    @Override
    public boolean onCommand(@NonNull CommandSender sender, @NonNull Command bukkitCommand, @NonNull String label, @NonNull String[] args) {
        if (args.length == 0) {
            // The label is the word as typed, so the title follows the alias the sender used.
            sendHelp(sender, "/" + label, COMMANDS.values());
            return true;
        }

        CommandInformation info = getCommand(args);
        if (info.command == null) {
            // Only the first word can be unknown, because later words that match nothing become
            // arguments.
            KingdomsLang.COMMAND_UNKNOWN.sendError(sender, "%cmd%", args[0]);
            return true;
        }
        // Only the found command's own permission is checked here.
        if (!info.hasPermission(sender)) {
            KingdomsLang.INSUFFICIENT_PERMISSION.sendError(sender);
            return true;
        }
        info.command.runCommand(sender, info.getCommandArguments(args));
        // Always returns true, so Bukkit never prints the usage line from plugin.yml.
        return true;
    }

    /**
     * A command found from the arguments of the root command.
     */
    public static final class CommandInformation {
        /**
         * The command, or null if the arguments name no command.
         */
        public final @Nullable KingdomsCommand command;
        /**
         * The number of arguments that name the command, i.e. the index of its first own argument.
         */
        public final int cmdIndex;

        private CommandInformation(@Nullable KingdomsCommand command, int cmdIndex) {
            this.command = command;
            this.cmdIndex = cmdIndex;
        }

        public boolean hasPermission(@NonNull CommandSender sender) {
            return command != null && command.hasPermission(sender);
        }

        /**
         * The arguments that follow the words naming the command.
         */
        public @NonNull String[] getCommandArguments(@NonNull String[] args) {
            // With {"admin","bank","x"} and cmdIndex 2, this gives {"x"}. It is an empty array
            // when the command is the last word.
            return Arrays.copyOfRange(args, cmdIndex, args.length);
        }
    }
}
